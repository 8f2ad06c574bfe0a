// Stand-in for MPAndroidChart's Highlight (com.github.mikephil.charting.highlight), which is not
// served here: the highlighted value (x, y) and the index of its data set in the chart's data.
package com.github.mikephil.charting.highlight

class Highlight(val x: Float, val y: Float, val dataSetIndex: Int)
