/*
 * Registers this device's Firebase Cloud Messaging token with the backend. initFCM asks Firebase
 * for the current token asynchronously and compares it with the token last saved in Hawk under
 * "fcmToken". Only a different token is posted to the server by addFcmToken. Hawk is updated only
 * after the server answers with success, so a failed upload keeps the old value and the next
 * initFCM sends the token again. Hawk must already be initialised when the listener runs.
 */
package com.galnenor

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.galnenor.helpers.Helper
import com.galnenor.objects.FcmTokenData
import com.orhanobut.hawk.Hawk

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

fun initFCM(context: Context) {
    // The combined identifier is only logged here; it is not sent along with the token.
    Log.d("FCM", "Device Id: ${getUniqueDeviceIdentifier(context)}")

    FirebaseMessaging.getInstance().token
        .addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.d("FCM", "Error getting FCM token: ${task.exception}")
                return@OnCompleteListener
            }

            val token = task.result
            Log.d("FCM", "FCM Token: $token")
            // This is null when nothing has been saved yet, so the first successful run always
            // uploads the token.
            val fcmToken: String? = Hawk.get("fcmToken")
            Log.d("FCM", "Stored FCM Token: $fcmToken")
            if (token != fcmToken) {
                addFcmToken(token)
            }
        })
}

private fun addFcmToken(fcmToken: String) {
    val requestBodyJsonObject = JSONObject()
    requestBodyJsonObject.put("token", fcmToken)

    // The body is a JSON object with a single "token" field holding the new token.
    val requestBody = RequestBody.create(
        MediaType.parse("application/json"),
        requestBodyJsonObject.toString()
    )

    val call: Call<FcmTokenData> = Helper.getApiServiceV2().addFcmToken(requestBody)

    // Callbacks arrive asynchronously, and a non-success response or a failed call leaves the
    // saved token unchanged.
    call.enqueue(object : Callback<FcmTokenData> {
        override fun onResponse(call: Call<FcmTokenData>, response: Response<FcmTokenData>) {
            if (response.isSuccessful) {
                Log.d("FCM", "Stored to server: ${response.body()}")
                Hawk.put("fcmToken", fcmToken)
            }
            else Log.d("FCM", "Failed to store token on server")
        }

        override fun onFailure(call: Call<FcmTokenData>, t: Throwable) {

        }
    })
}

@SuppressLint("HardwareIds")
private fun getUniqueDeviceIdentifier(context: Context): String {
    // Build.SERIAL is deprecated and returns "unknown" on recent Android versions, so that segment
    // may be the same on many devices.
    val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    val serialNumber = Build.SERIAL
    val model = Build.MODEL
    val brand = Build.MANUFACTURER

    return "$brand-$model-$serialNumber-$androidId"
}
