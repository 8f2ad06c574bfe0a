/*
 * Mutable room record holding devices, optional preset, power profile and image; Serializable, so
 * Java serialization also needs every field value to be serializable.
 */
package com.galnenor.objects

import java.io.Serializable
import java.util.ArrayList

data class Room(
    val id: Int,
    var name: String,
    var profile: Preset?,
    val open_state: String?,
    var devices: ArrayList<Device>,
    var state: String?,
    var last_action: String?,
    var action_reason: String?,
    var power_profile: PowerProfile?,
    var schedule: Boolean,
    var image: RoomImage?
): Serializable
