/*
 * Holds one scheduled automation: a time string, seven weekday flags, a Preset, and a mutable
 * active flag.
 */
package com.galnenor.objects

data class Automation(
    val id: Int,
    val time: String,
    val sun: Boolean,
    val mon: Boolean,
    val tue: Boolean,
    val wed: Boolean,
    val thu: Boolean,
    val fri: Boolean,
    val sat: Boolean,
    val profile: Preset,
    var active: Boolean,
)
