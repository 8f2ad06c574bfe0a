/*
 * Checks ExtensionFilter and RegexFilter against a temporary folder with four empty files and one
 * subfolder. Each listing is reduced to names and sorted, so the order in which the file system
 * lists entries does not matter.
 */
package com.bralatix.filechooser.filters

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

class FiltersTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private lateinit var dir: File

    @Before
    fun setUp() {
        dir = tmp.root
        // "notes.PDF" tests case-insensitive extensions; "old_report.pdf" tells a whole-name match
        // apart from a partial one.
        listOf("report.pdf", "notes.PDF", "photo.jpg", "old_report.pdf").forEach { File(dir, it).createNewFile() }
        File(dir, "docs").mkdir()
    }

    private fun names(filter: Filter) = dir.listFiles(filter)!!.map { it.name }.sorted()

    @Test
    fun filtersByExtensionAndRegexAloneAndChained() {
        // Extensions ignore case; folders always pass.
        assertEquals(listOf("docs", "notes.PDF", "old_report.pdf", "report.pdf"), names(ExtensionFilter(null, "pdf")))
        assertEquals(listOf("docs", "photo.jpg"), names(ExtensionFilter(null, "jpg", "png")))

        // The whole name must match; folders pass unless applyToFolders is set.
        assertEquals(listOf("docs", "report.pdf"), names(RegexFilter("report.*")))
        // "docs" does not match the pattern, so it drops out once folders are filtered;
        // "old_report.pdf" fails both times because the match must start at the beginning of the
        // name.
        assertEquals(listOf("report.pdf"), names(RegexFilter("report.*", applyToFolders = true)))

        // Chained: a file must pass both filters.
        val chained = ExtensionFilter(RegexFilter(".*report.*", applyToFolders = true), "pdf")
        // "docs" passes the extension filter but fails the inner regex, and "photo.jpg" fails
        // both.
        assertEquals(listOf("old_report.pdf", "report.pdf"), names(chained))
    }
}
