/*
 * Pairs a status string with the mutable list of Rooms it carries.
 */
package com.galnenor.objects

import java.util.ArrayList

data class RoomsData(
        val status: String,
        val data: ArrayList<Rooms>
)
