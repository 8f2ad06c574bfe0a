package com.galnenor.objects

import java.io.Serializable

/**
 * The room's picture as the server serves it. Serializable because Room is.
 */
data class RoomImage(
        val url: String
) : Serializable
