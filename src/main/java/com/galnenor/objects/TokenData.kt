/*
 * Holds an account email, its token and a Long token_expires_after value.
 */
package com.galnenor.objects

data class TokenData(
        val email: String,
        val token: String,
        val token_expires_after : Long
)
