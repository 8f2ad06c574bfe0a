// Stand-in for MPAndroidChart's MPPointF (com.github.mikephil.charting.utils), which is not served
// here: a point (x, y) in pixels, used for a marker's drawing offset.
package com.github.mikephil.charting.utils

class MPPointF(var x: Float, var y: Float)
