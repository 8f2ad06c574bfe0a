/*
 * Turns chart x values, read as whole seconds, into UTC labels: month and day when isDays is set,
 * otherwise hour and minute, with tsOffset added after scaling to milliseconds.
 */
package com.galnenor.fragments

import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.SimpleDateFormat
import java.util.TimeZone

class XAxisValueFormatter(val isDays: Boolean = false) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        val dateFormat = SimpleDateFormat(if (isDays) "MMM d" else "HH:mm")
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormat.format(value.toInt() * 1000 + tsOffset)
    }
}
