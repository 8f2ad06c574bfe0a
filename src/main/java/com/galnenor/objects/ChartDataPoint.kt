/*
 * Holds one dated reading with every metric optional, and reads any chosen metric as a Double; a
 * null field means no value. It is Serializable.
 */
package com.galnenor.objects

import com.galnenor.fragments.ChartDataType
import java.io.Serializable

class ChartDataPoint(
    val datetime: String,
    var timestampStation: Long? = null,
    var timestampDrive: Long? = null,
    var temperature: String? = null,
    var co2: Int? = null,
    var humidity: Int? = null,
    var noise: Int? = null,
    var radiation: String? = null,
    var light: Int? = null,
    val rssi: Int = 0,
    var drive_position: Int? = null,
    var battery_voltage: String? = null,
    var battery_perc: Int? = null
) : Serializable {
    fun getDouble(type: ChartDataType): Double? {
        // The when has no else branch, so each ChartDataType constant must have a case here.
        return when(type){
            ChartDataType.TEMPERATURE      -> temperature?.toDoubleOrNull()
            ChartDataType.CO2              -> co2?.toDouble()
            ChartDataType.HUMIDITY         -> humidity?.toDouble()
            ChartDataType.NOISE            -> noise?.toDouble()
            ChartDataType.RADIATION        -> radiation?.toDoubleOrNull()
            ChartDataType.LIGHT            -> light?.toDouble()
            // DRIVE and DRIVE_POSITION both read drive_position.
            ChartDataType.DRIVE            -> drive_position?.toDouble()
            ChartDataType.DRIVE_POSITION   -> drive_position?.toDouble()
            ChartDataType.BATTERY_VOLTAGE  -> battery_voltage?.toDoubleOrNull()
            ChartDataType.BATTERY_PERC     -> battery_perc?.toDouble()
        }
    }
}
