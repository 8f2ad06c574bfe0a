/*
 * Holds an email with two Boolean flags, password and email_confirmed.
 */
package com.galnenor.objects

data class UserProfile(
        val email : String,
        val password : Boolean,
        val email_confirmed : Boolean
)
