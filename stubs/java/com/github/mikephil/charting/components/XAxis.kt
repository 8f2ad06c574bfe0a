// Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting.components), which is not
// served here. Besides the position and formatter it keeps the specific label positions (labels
// drawn exactly there instead of evenly spaced) and whether labels are centred between them.
package com.github.mikephil.charting.components

class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM }

    var position = XAxisPosition.TOP

    private var labelPositions = FloatArray(0)
    private var showLabelPositions = false
    private var centerLabels = false

    fun setSpecificLabelPositions(positions: FloatArray) {
        labelPositions = positions
    }

    fun getSpecificLabelPositions(): FloatArray = labelPositions

    fun setShowSpecificLabelPositions(show: Boolean) {
        showLabelPositions = show
    }

    fun isShowSpecificLabelPositions() = showLabelPositions

    fun setCenterAxisLabels(enabled: Boolean) {
        centerLabels = enabled
    }

    fun isCenterAxisLabelsEnabled() = centerLabels
}
