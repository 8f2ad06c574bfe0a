// Stand-in for MPAndroidChart's LegendEntry (com.github.mikephil.charting.components), which is
// not served here: a legend label with the colour of its square (0, transparent, when none).
package com.github.mikephil.charting.components

class LegendEntry {
    var label: String? = null
    var formColor: Int = 0
}
