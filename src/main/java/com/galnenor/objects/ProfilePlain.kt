package com.galnenor.objects

/**
 * A profile without its rules, as saveAsProfileV2 answers; only the new id is read.
 */
data class ProfilePlain(
        val id: Int
)
