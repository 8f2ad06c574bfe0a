package com.galnenor.fragments

import com.github.mikephil.charting.components.LegendEntry
import com.galnenor.R

/**
 * Metrics offered for a station. NOISE is in both this set and driveDataTypes, so a type can
 * belong to more than one source.
 */
private val stationDataTypes = setOf(
    ChartDataType.CO2,
    ChartDataType.TEMPERATURE,
    ChartDataType.HUMIDITY,
    ChartDataType.NOISE,
    ChartDataType.LIGHT,
    ChartDataType.RADIATION
)

/**
 * Metrics offered for a drive. DRIVE itself is in neither set, so only code that names it directly
 * will show it.
 */
private val driveDataTypes = setOf(
    ChartDataType.DRIVE_POSITION,
    ChartDataType.BATTERY_PERC,
    ChartDataType.NOISE,
    ChartDataType.BATTERY_VOLTAGE
)

/**
 * The outer map is read-only, but each inner map is mutable and shared by the whole program, so a
 * change to one entry is seen by every chart that reads it afterwards. Values are typed Any, so
 * readers must cast each key to the type stored here: Float for widths and radii, Int for colors
 * and fractionDigits, Boolean for the draw flags, and Array for dash lengths and legend entries.
 * Keys are not uniform: DRIVE has no draw-circle flags, and only some types have circle radii,
 * dash lengths or secondColor. Readers must handle an absent key.
 */
val chartDataTypeProperties: Map<ChartDataType, MutableMap<String, Any>> = mapOf(
    ChartDataType.CO2 to mutableMapOf(
        "title" to "CO₂ (ppm)",
        "lineWidth" to 6F,
        "color" to R.color.chartCo2,
        "fontColor" to R.color.chartFontCo2,
        "drawCirclesEnabled" to false,
        "drawCircleHoleEnabled" to false,
        "legendEntries" to arrayOf(
            LegendEntry().apply {
                // Titles write the percent sign as "%%" while legend labels write a single "%".
                // Keep that split when adding a unit with a percent sign, since the two strings
                // are not interchangeable.
                label = "CO₂ (ppm)"
                formColor = R.color.chartCo2
            }
        ),
        "fractionDigits" to 0
    ),
    ChartDataType.TEMPERATURE to mutableMapOf(
        "title" to "Temperature (°C)",
        "color" to R.color.chartTemperature,
        "fontColor" to R.color.chartFontTemperature,
        "lineWidth" to 6F,
        "circleRadius" to 5f,
        "circleHoleRadius" to 3f,
        "drawCirclesEnabled" to true,
        "drawCircleHoleEnabled" to true,
        "legendEntries" to arrayOf(
            LegendEntry().apply {
                label = "Temperature (°C)"
                formColor = R.color.chartTemperature
            }
        ),
        "fractionDigits" to 1
    ),
    ChartDataType.HUMIDITY to mutableMapOf(
        "title" to "Humidity (%%)",
        "lineWidth" to 6F,
        "color" to R.color.chartHumidity,
        "fontColor" to R.color.chartFontHumidity,
        "drawCirclesEnabled" to false,
        "drawCircleHoleEnabled" to false,
        "legendEntries" to arrayOf(
            LegendEntry().apply {
                label = "Humidity (%)"
                formColor = R.color.chartHumidity
            }
        ),
        "fractionDigits" to 0
    ),
    ChartDataType.NOISE to mutableMapOf(
        "title" to "Noise (dBA)",
        "lineWidth" to 4F,
        "circleRadius" to 4f,
        "circleHoleRadius" to 2f,
        "color" to R.color.chartNoise,
        "fontColor" to R.color.chartFontNoise,
        "lineDashLengths" to arrayOf(8F, 3F),
        "drawCirclesEnabled" to true,
        "drawCircleHoleEnabled" to true,
        "legendEntries" to arrayOf(
            LegendEntry().apply {
                label = "Noise (dBA)"
                formColor = R.color.chartNoise
            }
        ),
        "fractionDigits" to 0
    ),
    ChartDataType.LIGHT to mutableMapOf(
        "title" to "Light (lx)",
        "lineWidth" to 5F,
        "color" to R.color.chartLight,
        "fontColor" to R.color.chartFontLight,
        "drawCirclesEnabled" to false,
        "drawCircleHoleEnabled" to false,
        "legendEntries" to arrayOf(
            LegendEntry().apply {
                label = "Light (lx)"
                formColor = R.color.chartLight
            }
        ),
        "fractionDigits" to 0
    ),
    ChartDataType.RADIATION to mutableMapOf(
        "title" to "Radiation (µSv/h)",
        "lineWidth" to 5F,
        "color" to R.color.chartRadiation,
        "fontColor" to R.color.chartFontRadiation,
        "lineDashLengths" to arrayOf(22F, 4F),
        "drawCirclesEnabled" to false,
        "drawCircleHoleEnabled" to false,
        "legendEntries" to arrayOf(
            LegendEntry().apply {
                label = "Radiation (µSv/h)"
                formColor = R.color.chartRadiation
            }
        ),
        "fractionDigits" to 3
    ),
    ChartDataType.DRIVE to mutableMapOf(
        "title" to "Drive",
        "lineWidth" to 10F,
        "color" to R.color.chartDriveMarkerColorClosed,
        "fontColor" to R.color.chartDriveMarkerColorClosed,
        "secondColor" to R.color.chartDriveMarkerColorOpened,
        "legendEntries" to arrayOf(
            LegendEntry().apply {
                // DRIVE is the only type with two legend entries, one per state. Their colors
                // differ from the "color" and "secondColor" marker colors above.
                label = "Opened"
                formColor = R.color.chartDriveOpened
            },
            LegendEntry().apply {
                label = "Closed"
                formColor = R.color.chartDriveClosed
            }
        ),
        "fractionDigits" to 0
    ),
    ChartDataType.BATTERY_VOLTAGE to mutableMapOf(
        "title" to "Battery (V)",
        "lineWidth" to 4F,
        "color" to R.color.chartBatteryVoltage,
        "fontColor" to R.color.chartFontBatteryVoltage,
        "drawCirclesEnabled" to false,
        "drawCircleHoleEnabled" to false,
        "legendEntries" to arrayOf(
            LegendEntry().apply {
                label = "Battery (V)"
                formColor = R.color.chartBatteryVoltage
            }
        ),
        "fractionDigits" to 2
    ),
    ChartDataType.BATTERY_PERC to mutableMapOf(
        "title" to "Battery (%%)",
        "lineWidth" to 4F,
        "color" to R.color.chartBatteryPerc,
        "fontColor" to R.color.chartFontBatteryPerc,
        "drawCirclesEnabled" to false,
        "drawCircleHoleEnabled" to false,
        "legendEntries" to arrayOf(
            LegendEntry().apply {
                label = "Battery (%)"
                formColor = R.color.chartBatteryPerc
            }
        ),
        "fractionDigits" to 0
    ),
    ChartDataType.DRIVE_POSITION to mutableMapOf(
        "title" to "Position (%%)",
        "lineWidth" to 4F,
        "color" to R.color.chartDrivePosition,
        "fontColor" to R.color.chartFontDrivePosition,
        "secondColor" to R.color.chartDrivePositionSecond,
        "drawCirclesEnabled" to false,
        "drawCircleHoleEnabled" to false,
        "legendEntries" to arrayOf(
            LegendEntry().apply {
                label = "Position (%)"
                formColor = R.color.chartDrivePosition
            }
        ),
        "fractionDigits" to 0
    )
)

/**
 * Per-range settings keyed by name. The week offset works out to 24 * 7 = 168, so the offsets for
 * hour, day and week are 1, 24 and 168. A lookup with any other key finds no entry.
 */
val dataRange: Map<String, Map<String, Int>> = mapOf(
    "hour" to mapOf(
        "offset" to 1,
        "precision" to 1),
    "day" to mapOf(
        "offset" to 24,
        "precision" to 15),
    "week" to mapOf(
        "offset" to 24 * 7,
        "precision" to 60)
)

/**
 * Top-level mutable state shared by every user of this file. It starts at zero until something
 * assigns it.
 */
var tsOffset = 0L
