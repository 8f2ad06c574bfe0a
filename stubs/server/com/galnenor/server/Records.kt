/*
 * Server stand-in, part 1 of 2: the records the stand-in keeps in memory. The stand-in replaces
 * the app's real backend (the REST API behind APIService and the room socket); these are its
 * stored accounts, rooms, devices with their readings, profiles with rules, schedules and shares.
 * Tests read them back through StandInServer's read methods to check what the app wrote.
 */
package com.galnenor.server

/** An account; password is empty for an account that only signs in with Google. */
class Account(
    val id: Int,
    val email: String,
    var password: String,
    var confirmed: Boolean,
    val googleIdToken: String?
) {
    val tokens = mutableListOf<String>()
    val settings = linkedMapOf<String, Any>(
        "temperature" to "C", "timezone" to "", "relax_time" to 30, "refresh_time" to 10, "dimmer" to 50
    )
    val firebaseTokens = mutableListOf<String>()
}

/** A room; state, lastAction and actionReason describe its Drive, image is the uploaded JPEG. */
class RoomRec(val id: Int, val ownerId: Int, var name: String) {
    var profileId = 0
    var state = "auto"
    var lastAction = "close"
    var actionReason = "Room created"
    var powerProfile = "normal"
    var image: ByteArray? = null
    var imageVersion = 0
}

/** One reading of a device at a time in milliseconds, keyed as ChartDataPoint names its fields. */
class Reading(val at: Long, val values: Map<String, Double>)

class DeviceRec(
    val id: Int,
    val roomId: Int,
    val type: String,
    val mac: String,
    var name: String?,
    val index: Int,
    val softwareVersion: Int?,
    val hardwareVersion: Int?,
    val registeredAt: Long
) {
    val readings = mutableListOf<Reading>()
    var lastSeen = registeredAt
}

class RuleRec(
    val id: Int,
    val profileId: Int,
    val sensor: String,
    val condition: String,
    var threshold: Double,
    var operation: String,
    var holdTime: Int,
    var state: Int
)

/** A room's profile; rules are keyed by slot: manual, noise, s1..s4, timer. */
class ProfileRec(val id: Int, val roomId: Int, var name: String, val type: String, val isDefault: Boolean) {
    val rules = linkedMapOf<String, RuleRec>()
}

/** A schedule; days maps mon..sun to whether it runs that day. */
class ScheduleRec(
    val id: Int,
    val roomId: Int,
    var time: String,
    val days: LinkedHashMap<String, Boolean>,
    var profileId: Int,
    var active: Boolean
)

/** A room shared with the account of email; accepted once the invited account accepts. */
class ShareRec(val roomId: Int, val email: String, var accepted: Boolean)
