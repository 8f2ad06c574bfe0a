/*
 * The app's start here: Robolectric is its host. Opens the launcher activity as a user opens the
 * app, against the server stand-in, and prints each screen it reaches. The README's start command
 * runs it (mvn test -Dtest=AppStart); the test suite leaves it out by its name.
 * -Dstart.email=... (with -Dstart.password=...) logs that account in on the login screen, after
 * creating it on the stand-in.
 */
package com.galnenor.server

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.galnenor.R
import com.galnenor.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val server = StandInServer().start()
        println("Server stand-in at https://" + server.host())
        try {
            var screen: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            println("Screen: " + screen.javaClass.simpleName)
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
            screen = next(screen) ?: return
            val email = System.getProperty("start.email") ?: return
            val password = System.getProperty("start.password", "secret1")
            server.createAccount(email, password)
            screen.findViewById<EditText>(R.id.loginEmail).setText(email)
            screen.findViewById<EditText>(R.id.loginPassword).setText(password)
            screen.findViewById<View>(R.id.loginButton).performClick()
            val end = System.currentTimeMillis() + 10000
            while (shadowOf(screen).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            next(screen)
        } finally {
            server.shutdown()
        }
    }

    private fun next(from: Activity): Activity? {
        val intent = shadowOf(from).nextStartedActivity ?: return null
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val screen = Robolectric.buildActivity(type, intent).setup().get()
        println("Screen: " + screen.javaClass.simpleName)
        return screen
    }
}
