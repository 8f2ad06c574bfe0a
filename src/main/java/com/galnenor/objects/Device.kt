/*
 * Serializable device record: identity and reported state fields, sensors_raw mapping names to
 * Double readings, and reassignable index, room and timestamp.
 */
package com.galnenor.objects

import java.io.Serializable
import java.util.HashMap

data class Device(
    val id: Int,
    val name: String?,
    val type: String,
    val mac: String,
    val uptime: String?,
    val sensors_raw: HashMap<String, Double>?,
    val status: String?,
    val software_version: Int?,
    val hardware_version: Int?,
    var index: Int?,
    var roomName: String?,
    var roomId: Int?,
    var timestamp: Long?
    ): Serializable
