// Stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting.components), which is not
// served here: what XAxis and YAxis share. An axis's range is the data's unless the app sets its
// minimum or maximum, which then stays fixed, as in the library.
package com.github.mikephil.charting.components

import android.graphics.Color
import com.github.mikephil.charting.formatter.ValueFormatter

abstract class AxisBase {
    var textColor: Int = Color.BLACK
    /** In dp. */
    var textSize: Float = 10f
    var valueFormatter: ValueFormatter = object : ValueFormatter() {}
    var isGranularityEnabled = false
    /** Setting a granularity also enables it, as in the library. */
    var granularity: Float = 1f
        set(value) {
            field = value
            isGranularityEnabled = true
        }

    private var drawGridLines = true
    private var minimum = 0f
    private var maximum = 0f
    private var customMinimum = false
    private var customMaximum = false

    var axisMinimum: Float
        get() = minimum
        set(value) {
            minimum = value
            customMinimum = true
        }

    var axisMaximum: Float
        get() = maximum
        set(value) {
            maximum = value
            customMaximum = true
        }

    fun setDrawGridLines(enabled: Boolean) {
        drawGridLines = enabled
    }

    fun isDrawGridLinesEnabled() = drawGridLines

    /** Share of the range (percent) added below and above the data. */
    protected open val spacePercent = 0f

    /** Sets the range from the data's, keeping a minimum or maximum the app has set. */
    internal fun calculate(dataMin: Float, dataMax: Float) {
        var min = if (customMinimum) minimum else dataMin
        var max = if (customMaximum) maximum else dataMax
        if (max == min) {
            max += 1f
            min -= 1f
        }
        val space = Math.abs(max - min) / 100f * spacePercent
        if (!customMinimum) minimum = min - space
        if (!customMaximum) maximum = max + space
    }
}
