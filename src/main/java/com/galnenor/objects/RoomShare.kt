/*
 * Wraps a list of Rooms values in one rooms field.
 */
package com.galnenor.objects

data class RoomShare(
    val rooms: List<Rooms>
)
