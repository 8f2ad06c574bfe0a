// Stand-in for MPAndroidChart's LineDataSet (com.github.mikephil.charting.data), which is not
// served here. It keeps the entries and the styling the app sets (line width and dashes, colours,
// circles, highlight look, axis side, mode) for the stand-in chart to draw and for reading back.
// Defaults are the library's.
package com.github.mikephil.charting.data

import android.graphics.Color
import android.graphics.DashPathEffect
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

class LineDataSet(val entries: List<Entry>, val label: String) : ILineDataSet {
    /** The stand-in draws every mode as straight segments; the mode is kept. */
    enum class Mode { LINEAR, HORIZONTAL_BEZIER }

    var mode = Mode.LINEAR
    var axisDependency = YAxis.AxisDependency.LEFT
    /** One colour per segment, repeating; one colour for the whole line when there is one. */
    var colors: List<Int> = listOf(Color.rgb(140, 234, 255))
    var color: Int
        get() = colors[0]
        set(value) {
            colors = listOf(value)
        }
    /** In dp, like the library's setter takes it. */
    var lineWidth = 2.5f
    var circleRadius = 8f
    var circleHoleRadius = 4f
    var highLightColor = Color.rgb(255, 187, 115)
    var highlightLineWidth = 0.5f
    var isHighlightEnabled = true
    var dashPathEffect: DashPathEffect? = null
        private set
    var dashPathEffectHighlight: DashPathEffect? = null
        private set

    private var drawCircles = true
    private var drawCircleHole = true
    private var circleColor = Color.rgb(140, 234, 255)

    fun setDrawCircles(enabled: Boolean) {
        drawCircles = enabled
    }

    fun isDrawCirclesEnabled() = drawCircles

    fun setDrawCircleHole(enabled: Boolean) {
        drawCircleHole = enabled
    }

    fun isDrawCircleHoleEnabled() = drawCircleHole

    fun setCircleColor(color: Int) {
        circleColor = color
    }

    fun getCircleColor() = circleColor

    fun enableDashedLine(lineLength: Float, spaceLength: Float, phase: Float) {
        dashPathEffect = DashPathEffect(floatArrayOf(lineLength, spaceLength), phase)
    }

    fun enableDashedHighlightLine(lineLength: Float, spaceLength: Float, phase: Float) {
        dashPathEffectHighlight = DashPathEffect(floatArrayOf(lineLength, spaceLength), phase)
    }

    override val entryCount: Int
        get() = entries.size

    override fun getEntryForIndex(index: Int): Entry = entries[index]

    override fun getEntryIndex(e: Entry): Int = entries.indexOf(e)
}
