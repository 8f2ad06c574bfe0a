package com.galnenor.objects

/**
 * One name/value row of a device's details.
 */
data class DeviceInformation(
        val name: String,
        val value: String
)
