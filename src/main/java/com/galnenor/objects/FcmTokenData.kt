package com.galnenor.objects

/**
 * The server's answer to addFcmToken: the token it stored for this account.
 */
data class FcmTokenData(
        val token: String?
)
