// Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting.data), which is not served
// here: one chart point (x, y) with the caller's own data attached.
package com.github.mikephil.charting.data

open class Entry(var x: Float, var y: Float, var data: Any?)
