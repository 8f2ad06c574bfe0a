/*
 * Sets up process-wide services once, when the application process starts. These are Hawk
 * key-value storage, a shared BLE client with verbose logging, Stetho, Firebase, and a fragment
 * strict-mode policy that reports violations to Crashlytics. The companion exposes the BLE client
 * and the application context to code that runs later. Both are lateinit, so reading them before
 * onCreate has run throws.
 */
package com.galnenor

import android.app.Application
import android.content.Context

import androidx.fragment.app.strictmode.FragmentStrictMode

import com.facebook.stetho.Stetho
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.orhanobut.hawk.Hawk
import com.polidea.rxandroidble2.LogConstants
import com.polidea.rxandroidble2.LogOptions
import com.polidea.rxandroidble2.RxBleClient

class GalneNor: Application() {
    companion object {
        /**
         * Only onCreate assigns this; the private setter keeps other code from replacing it.
         */
        lateinit var rxBleClient: RxBleClient
            private set
        lateinit var appContext: Context
    }

    override fun onCreate() {
        super.onCreate()

        // get the application context
        appContext = applicationContext

        // Storage must be built before any Hawk read or write elsewhere, such as the stored FCM
        // token lookup in initFCM.
        Hawk.init(this).build()

        rxBleClient = RxBleClient.create(this)
        // These options are set on RxBleClient as a whole, not on this instance, and they log full
        // MAC addresses, UUIDs and attribute values.
        RxBleClient.updateLogOptions(
            LogOptions.Builder()
                .setLogLevel(LogConstants.DEBUG)
                .setMacAddressLogSetting(LogConstants.MAC_ADDRESS_FULL)
                .setUuidsLogSetting(LogConstants.UUIDS_FULL)
                .setShouldLogAttributeValues(true)
                .build()
        )

        Stetho.initializeWithDefaults(this)
        FirebaseApp.initializeApp(this)

        val builder = FragmentStrictMode.Policy.Builder()
            .detectFragmentReuse()
            .detectFragmentTagUsage()
            .detectRetainInstanceUsage()
            .detectSetUserVisibleHint()
            .detectTargetFragmentUsage()
            .detectWrongFragmentContainer()

        // The builder sets no log or death penalty, so a violation is only recorded in Crashlytics
        // as a non-fatal exception.
        builder.penaltyListener { FirebaseCrashlytics.getInstance().recordException(it) }
        FragmentStrictMode.defaultPolicy = builder.build()

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }
}
