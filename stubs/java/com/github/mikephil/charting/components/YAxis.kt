// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting.components), which is not
// served here. It keeps the range (10% space below and above the data unless set), label position
// and the label settings the app makes; the stand-in chart draws no y labels.
package com.github.mikephil.charting.components

class YAxis : AxisBase() {
    enum class AxisDependency { LEFT, RIGHT }

    enum class YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    override val spacePercent = 10f

    private var labelPosition = YAxisLabelPosition.OUTSIDE_CHART
    private var drawBottomYLabelEntry = true

    fun setPosition(position: YAxisLabelPosition) {
        labelPosition = position
    }

    fun getLabelPosition() = labelPosition

    fun setDrawBottomYLabelEntry(enabled: Boolean) {
        drawBottomYLabelEntry = enabled
    }

    fun isDrawBottomYLabelEntryEnabled() = drawBottomYLabelEntry
}
