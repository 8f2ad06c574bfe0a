package com.bralatix.filechooser.filters

import java.io.File
import java.util.regex.Pattern

/**
 * @param regex é expressão regular que será usada para filtrar os arquivos.
 * @param applyToFolders caso seja TRUE irá aplicar a expressão regular também em pastas.
 * @param filter não precisa ser passado, apenas nos casos em que dois (ou mais) filtros forem utilizados,
 * um deve se passar outro como parâmetro.
 */
class RegexFilter(
        regex: String,
        private val applyToFolders: Boolean = false,
        filter: Filter? = null) : Filter(filter) {

    private val pattern = Pattern.compile(regex)

    override fun filter(file: File): Boolean {

        // Unless applyToFolders is set, anything that is not a regular file, such as a folder,
        // passes unchecked.
        val passesUnchecked = !applyToFolders && !file.isFile

        return if (passesUnchecked) {
            true
        } else {
            // The whole name must match: "a.*" accepts "a.txt" but not "ba.txt".
            pattern.matcher(file.name).matches()
        }
    }
}
