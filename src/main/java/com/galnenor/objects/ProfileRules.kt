/*
 * Groups seven optional rules by named slot; any absent slot is null.
 */
package com.galnenor.objects

data class ProfileRules(
    val manual: ProfileRule?,
    val noise: ProfileRule?,
    val s1: ProfileRule?,
    val s2: ProfileRule?,
    val s3: ProfileRule?,
    val s4: ProfileRule?,
    val timer: ProfileRule?
)
