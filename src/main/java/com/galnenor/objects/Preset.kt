package com.galnenor.objects

import java.io.Serializable

/**
 * A profile reduced to id and name, as rooms and schedules hold it. Serializable because Room is.
 */
data class Preset(
        val id: Int,
        val name: String
) : Serializable
