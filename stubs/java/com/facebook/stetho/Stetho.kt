// Stand-in for Facebook's Stetho (com.facebook.stetho), the debug bridge to Chrome DevTools, which
// is not served here. There is nothing to inspect with here, so initialisation does nothing.
package com.facebook.stetho

import android.content.Context

object Stetho {
    @JvmStatic
    fun initializeWithDefaults(context: Context) {
    }
}
