/*
 * Builds API proxies from the app-wide context and maps a signal strength to a Wi-Fi icon.
 */
package com.galnenor.helpers

import android.content.res.Resources
import com.galnenor.GalneNor
import com.galnenor.R

object Helper {
    val statsToShow =
        arrayOf("temperature", "co2", "humidity", "noise", "radiation", "light")

    fun getApiService(): APIService {
        val retrofit = RetrofitClient.getClient(GalneNor.appContext)
        // A new proxy is created on every call, and a null client throws here.
        return retrofit!!.create(APIService::class.java)
    }

    fun getApiServiceV2(): APIService {
        val retrofit = RetrofitClientV2.getClient(GalneNor.appContext)
        return retrofit!!.create(APIService::class.java)
    }

    fun getApiServiceV2Shared(): APIService {
        // The true flag is the only thing that separates the shared-room client from
        // getApiServiceV2.
        val retrofit = RetrofitClientV2.getClient(GalneNor.appContext, true)
        return retrofit!!.create(APIService::class.java)
    }

    fun getDeviceRssiImage(rssi: Int): Int {
        // Both bounds are strict, so -55 maps to good, -60 and -75 to moderate, and -90 to bad.
        return if (rssi > -60) {
            R.drawable.wifi_good
        } else if (rssi > -90) {
            R.drawable.wifi_moderate
        } else {
            R.drawable.wifi_bad
        }
    }
}

// Converts dp to pixels using the system display density
fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()
