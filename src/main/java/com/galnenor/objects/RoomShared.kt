/*
 * Wraps the shares field, a list of plain strings.
 */
package com.galnenor.objects

data class RoomShared(
    val shares: List<String>
)
