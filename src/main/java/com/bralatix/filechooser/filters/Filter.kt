/*
 * Chains file filters: a file is accepted only if this filter and every wrapped filter accept it.
 */
package com.bralatix.filechooser.filters

import java.io.File
import java.io.FileFilter

abstract class Filter(private val filter: Filter? = null) : FileFilter {

    open fun filter(file: File): Boolean = true

    /**
     * The wrapped filter runs only when this check passes, and no wrapped filter counts as
     * passing.
     */
    final override fun accept(file: File): Boolean = filter(file) && filter?.accept(file) ?: true
}
