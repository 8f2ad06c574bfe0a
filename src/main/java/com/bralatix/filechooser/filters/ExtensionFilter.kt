package com.bralatix.filechooser.filters

import com.bralatix.filechooser.utils.isFolder
import java.io.File

/**
 * @param filter não precisa ser passado, apenas nos casos em que dois (ou mais) filtros forem utilizados,
 * um deve se passar outro como parâmetro.
 */
class ExtensionFilter(filter: Filter? = null, vararg extensions: String) : Filter(filter) {

    private val extensions: Array<out String> = extensions

    override fun filter(file: File): Boolean {
        // Folders always pass. Extensions are compared without the dot and ignoring case, so "PDF"
        // accepts report.pdf.
        return file.isFolder() || extensions.any { it.equals(file.extension, ignoreCase = true) }
    }
}
