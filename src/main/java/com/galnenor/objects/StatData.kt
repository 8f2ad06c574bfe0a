/*
 * Pairs an optional reading with a type string and picks a drawable icon for that type.
 */
package com.galnenor.objects

import com.galnenor.R

data class StatData(
        val value: Double?,
        val type: String

) {
    /**
     * Stays 0 for a type the when does not list, since type never changes.
     */
    private var iconRes: Int = 0

    fun getIcon(): Int {
        when (this.type) {
            "radiation" -> iconRes = R.drawable.icon_radiation_unit
            "co2" -> iconRes = R.drawable.icon_co2_unit
            "light" -> iconRes = R.drawable.icon_lux_unit
            "noise" -> iconRes = R.drawable.icon_noise_unit
            "temperature" -> iconRes = R.drawable.icon_temperature_c_unit
            "humidity" -> iconRes = R.drawable.icon_humidity_unit
        }
        // Low light levels are shown with a moon icon
        if (this.type == "light") {
            // The value is truncated before the check, so 20.9 gets the moon icon and 21.0 gets
            // lux; null gets lux.
            iconRes = if (this.value != null && this.value.toInt() <= 20) {
                R.drawable.icon_moon_unit
            } else {
                R.drawable.icon_lux_unit
            }
        }
        return iconRes
    }

    /**
     * Every branch and the fallback return an empty string.
     */
    fun getDescription(): String {

        when (this.type) {
            "radiation" -> return ""
            "co2" -> return ""
            "light" -> return ""
            "noise" -> return  ""
            "temperature" -> return  ""
            "humidity" -> return ""
        }
        return ""
    }


}
