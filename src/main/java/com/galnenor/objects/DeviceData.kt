/*
 * Pairs a status string with one non-null Device.
 */
package com.galnenor.objects

data class DeviceData(
    val status: String,
    val data: Device
)
