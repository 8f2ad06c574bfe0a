// Stand-in for MPAndroidChart's LineData (com.github.mikephil.charting.data), which is not served
// here: the chart's data sets, with the look-ups the marker pass uses.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

class LineData(val dataSets: List<ILineDataSet>) {
    val dataSetCount: Int
        get() = dataSets.size

    /** The stand-in chart draws no value texts; the setting is kept. */
    private var drawValues = true

    fun setDrawValues(enabled: Boolean) {
        drawValues = enabled
    }

    fun isDrawValuesEnabled() = drawValues

    fun getDataSetByIndex(index: Int): ILineDataSet? = dataSets.getOrNull(index)

    /** The entry of the highlight's data set at its x with its y (any y when the highlight's is NaN). */
    fun getEntryForHighlight(highlight: Highlight): Entry? {
        val set = getDataSetByIndex(highlight.dataSetIndex) ?: return null
        return (0 until set.entryCount).map { set.getEntryForIndex(it) }
            .firstOrNull { it.x == highlight.x && (it.y == highlight.y || highlight.y.isNaN()) }
    }
}
