/*
 * Groups temperature and timezone strings with integer relax, refresh and dimmer values.
 */
package com.galnenor.objects

data class Settings(
        val temperature : String,
        val timezone : String,
        val relax_time : Int,
        val refresh_time : Int,
        val dimmer : Int
        )
