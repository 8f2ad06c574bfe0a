// Stand-in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting.utils), which is not
// served here. It holds the chart's content area (where the lines are drawn), set by the chart on
// each draw, and tells whether a pixel position lies inside it.
package com.github.mikephil.charting.utils

import android.graphics.RectF

/**
 * Unlike MPAndroidChart's, isInBounds here does not cut x and y down to two decimals before the
 * right and bottom checks.
 */
class ViewPortHandler {
    val contentRect = RectF()

    /** Inside the content area, with the library's one-pixel leeway at the left and right edges. */
    fun isInBounds(x: Float, y: Float): Boolean =
        x + 1 >= contentRect.left && x - 1 <= contentRect.right &&
            y >= contentRect.top && y <= contentRect.bottom
}
