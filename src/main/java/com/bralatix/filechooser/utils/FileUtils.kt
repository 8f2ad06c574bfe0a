package com.bralatix.filechooser.utils

import java.io.File

/**
 * True for a directory; the filters let folders through so they can still be browsed.
 */
fun File.isFolder(): Boolean = isDirectory
