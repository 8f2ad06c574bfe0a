/*
 * Pairs a room id with a mutable list of Profile values.
 */
package com.galnenor.objects

import java.util.ArrayList

data class ProfilesData(
    val room_id: Int,
    val profiles: ArrayList<Profile>
)
