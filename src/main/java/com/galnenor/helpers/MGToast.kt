/*
 * Keeps at most one toast on screen. Each call cancels the previous toast and its pending cancel,
 * then shows a new one and cancels it itself after 1.5 s (short) or 2 s (long).
 */
package com.galnenor.helpers

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

class MGToast {
    companion object {
        private var toast: Toast? = null
        private val handler = Handler(Looper.getMainLooper())

        fun showToast(context: Context?, text: String?, isShortToast: Boolean = false) {
            if (text==null) {
                return
            }
            handler.removeCallbacksAndMessages(null)
            toast?.cancel()
            // A null context still cancels the old toast but shows nothing.
            if (context != null) {
                toast = Toast.makeText(context, text, if (isShortToast) Toast.LENGTH_SHORT else Toast.LENGTH_LONG).also {
                    it.show()
                    handler.postDelayed({ toast?.cancel() }, if (isShortToast) 1500 else 2000)
                }
            }
        }
    }
}
