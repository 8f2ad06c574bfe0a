// Stand-in for MPAndroidChart's ValueFormatter (com.github.mikephil.charting.formatter), which is
// not served here. The chart asks it for each x-axis label's text; without an override the value
// is shown as it is.
package com.github.mikephil.charting.formatter

abstract class ValueFormatter {
    open fun getFormattedValue(value: Float): String = value.toString()
}
