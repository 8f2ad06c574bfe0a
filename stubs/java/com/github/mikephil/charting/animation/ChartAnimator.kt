// Stand-in for MPAndroidChart's ChartAnimator (com.github.mikephil.charting.animation), which is
// not served here. The stand-in chart does not animate, so every entry is always fully revealed
// (phaseX 1); CustomLineChart's marker pass reads phaseX.
package com.github.mikephil.charting.animation

class ChartAnimator {
    val phaseX: Float = 1f
}
