/*
 * Immutable rule tied to a profile by profile_id, with sensor, condition and threshold.
 */
package com.galnenor.objects

data class ProfileRule(
    val id: Int,
    val profile_id: Int,
    val sensor: String,
    val condition: String,
    val threshold: Double,
    val operation: String,
    val hold_time: Int,
    val state: Int
)
