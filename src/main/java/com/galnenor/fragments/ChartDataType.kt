/*
 * Lists the ten kinds of data that a chart can plot.
 */
package com.galnenor.fragments

enum class ChartDataType {
    CO2,
    TEMPERATURE,
    HUMIDITY,
    NOISE,
    LIGHT,
    RADIATION,
    DRIVE,
    DRIVE_POSITION,
    BATTERY_VOLTAGE,
    BATTERY_PERC
}
