/*
 * Carries a nullable status; Moshi codegen builds its JSON adapter from this.
 */
package com.galnenor.objects

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomSocketData(val status: String?)
