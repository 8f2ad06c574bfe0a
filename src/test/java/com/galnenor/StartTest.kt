/*
 * Checks app start-up: the splash screen starts nothing until one second of main looper time has
 * passed and then opens login. That login screen starts nothing without a stored token. A login
 * screen created after a server token is stored goes straight to home.
 */
package com.galnenor

import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

class StartTest : AppTest() {
    @Test
    fun splashOpensLoginAfterOneSecondAndAStoredTokenGoesHome() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(shadowOf(splash).peekNextStartedActivity() == null)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val login = next(splash, LoginActivity::class.java)
        assertTrue(shadowOf(login).nextStartedActivity == null)

        server.createAccount("ann@example.com", "secret1")
        // Both keys are stored, and the raw one is a real token the server issued for the account.
        Hawk.put("token", "stored")
        Hawk.put("tokenRaw", server.tokenFor("ann@example.com"))
        next(Robolectric.buildActivity(LoginActivity::class.java).setup().get(), HomeActivity::class.java)
    }
}
