/*
 * Holds four fixed, distinct integer request codes for Google sign-in, QR scanning, Bluetooth and
 * location.
 */
package com.galnenor.helpers

class AppConstant {
    companion object {
        const val GOOGLE_SIGN_IN = 201
        const val QRCODE_SCAN = 902
        const val BLUETOOTH_REQUEST = 901
        const val LOCATION_REQUEST = 903
    }
}
