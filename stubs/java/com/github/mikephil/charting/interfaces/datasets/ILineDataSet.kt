// Stand-in for MPAndroidChart's ILineDataSet (com.github.mikephil.charting.interfaces.datasets),
// which is not served here: the entry access the app and the marker pass use.
package com.github.mikephil.charting.interfaces.datasets

import com.github.mikephil.charting.data.Entry

interface ILineDataSet {
    val entryCount: Int
    fun getEntryForIndex(index: Int): Entry
    fun getEntryIndex(e: Entry): Int
}
