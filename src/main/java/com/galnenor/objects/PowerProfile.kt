package com.galnenor.objects

import java.io.Serializable

/**
 * The room's power profile; type is "eco" or "normal". Serializable because Room is.
 */
data class PowerProfile(
        val type: String
) : Serializable
