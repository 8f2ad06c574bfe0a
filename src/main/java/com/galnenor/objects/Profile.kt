/*
 * Profile with reassignable isCurrent and is_default flags and optional rules.
 */
package com.galnenor.objects

data class Profile(
    val id: Int,
    val name: String,
    val type: String,
    var isCurrent: Boolean,
    var is_default: Boolean,
    val rules: ProfileRules?,
)
