// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components), which is not
// served here. It keeps the custom entries the app sets; without them the stand-in chart shows one
// entry per data set (its label and colour), as the library does.
package com.github.mikephil.charting.components

class Legend {
    var entries: List<LegendEntry> = emptyList()
        private set
    var isLegendCustom = false
        private set

    fun setCustom(entries: List<LegendEntry>) {
        this.entries = entries.toList()
        isLegendCustom = true
    }

    fun resetCustom() {
        entries = emptyList()
        isLegendCustom = false
    }
}
