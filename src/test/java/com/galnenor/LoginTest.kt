/*
 * Drives the login activity against the test server. Each test opens a fresh LoginActivity, types
 * and clicks through small view helpers, then checks toasts, dialogs, what the server recorded,
 * the values stored in Hawk and the next activity started. A log-in stores the raw token and an
 * encoded form of it, then fetches and stores the profile. Only a profile with a confirmed e-mail
 * starts Home, which also finishes the login screen. Registration, password recovery, Google
 * sign-in and the website button follow the same pattern.
 */
package com.galnenor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.galnenor.objects.UserProfile
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

class LoginTest : AppTest() {
    /**
     * Set by `open()`. Every helper reads views from it, so `open()` must run before them.
     */
    private lateinit var login: LoginActivity

    /**
     * `setup()` takes the activity through create, start and resume, so it is on screen before the
     * test touches it.
     */
    private fun open() = Robolectric.buildActivity(LoginActivity::class.java).setup().get().also { login = it }
    /**
     * Searches the whole window, so views of every login form can be found. The caller's type
     * parameter sets the cast.
     */
    private fun <T : View> v(id: Int): T = login.window.decorView.findViewById(id)
    private fun click(id: Int) = v<View>(id).performClick()
    private fun text(id: Int) = v<EditText>(id).text.toString()

    /**
     * The answer comes back later, so callers then wait for a toast or a started activity.
     */
    private fun logInWith(email: String, password: String) {
        type(v(R.id.loginEmail), email)
        type(v(R.id.loginPassword), password)
        click(R.id.loginButton)
    }

    @Test
    fun logInStoresTheTokenFetchesTheProfileAndOpensHome() {
        server.createAccount("ann@example.com", "secret1")
        open()
        // With both fields empty, the app refuses before sending anything.
        click(R.id.loginButton)
        waitForToast("Fill your email and password")

        logInWith("ann@example.com", "wrong")
        waitForToast("Wrong e-mail or password")
        // A rejected log-in starts no activity.
        assertNull(shadowOf(login).peekNextStartedActivity())

        logInWith("ann@example.com", "secret1")
        waitFor("home") { shadowOf(login).peekNextStartedActivity() != null }
        next(login, HomeActivity::class.java)
        // The login screen finishes itself once Home is started.
        assertTrue(login.isFinishing)
        val raw = Hawk.get<String>("tokenRaw")
        // The stored raw token is the only token the server issued for this account.
        assertEquals(server.account("ann@example.com")!!.tokens, listOf(raw))
        // The stored token is the Base64 of "Bearer:" plus the raw token, with NO_WRAP so no line
        // break is added.
        assertEquals(Base64.encodeToString("Bearer:$raw".toByteArray(), Base64.NO_WRAP), Hawk.get<String>("token"))
        // The profile fetched after log-in is stored as well.
        assertEquals("ann@example.com", Hawk.get<UserProfile>("profile").email)
    }

    @Test
    fun registerShowsActivationFillsLoginAndOnlyAConfirmedAccountGoesHome() {
        open()
        click(R.id.registerTab)
        // The register tab shows the register form.
        assertEquals(View.VISIBLE, v<View>(R.id.registerLayout).visibility)
        type(v(R.id.registerEmail), "bob@example.com")
        type(v(R.id.registerPassword), "pass1")
        type(v(R.id.registerConfirmPassword), "pass2")
        click(R.id.registerButton)
        waitForToast("The passwords are not the same!")
        // Mismatched passwords are caught before any request, so no account exists yet.
        assertNull(server.account("bob@example.com"))

        // With matching passwords the account is created. The app switches to the login form,
        // fills it with the new credentials and shows a dialog that the registration is not
        // confirmed.
        type(v(R.id.registerConfirmPassword), "pass1")
        click(R.id.registerButton)
        waitFor("login form") { v<View>(R.id.loginLayout).visibility == View.VISIBLE }
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(dialog.isShowing)
        assertEquals("Your registration is not confirmed! Please, check your e-mail.",
            dialog.view.findViewById<TextView>(R.id.md_text_message).text.toString())
        assertEquals(View.GONE, v<View>(R.id.registerLayout).visibility)
        // The login tab is back at full alpha.
        assertTrue(v<View>(R.id.loginTab).alpha == 1.0f)
        assertEquals("bob@example.com" to "pass1", text(R.id.loginEmail) to text(R.id.loginPassword))
        assertEquals("pass1", server.account("bob@example.com")!!.password)

        // Not yet confirmed: the profile is fetched, but the login screen stays
        click(R.id.loginButton)
        // An unconfirmed account still gets its profile stored, with `email_confirmed` false, but
        // no activity starts.
        waitFor("profile") { Hawk.contains("profile") }
        assertEquals(false, Hawk.get<UserProfile>("profile").email_confirmed)
        assertNull(shadowOf(login).peekNextStartedActivity())

        // Once the e-mail is confirmed on the server, the same log-in reaches Home.
        server.confirmEmail("bob@example.com")
        click(R.id.loginButton)
        waitFor("home") { shadowOf(login).peekNextStartedActivity() != null }
        next(login, HomeActivity::class.java)
    }

    @Test
    fun anUnconfirmedLogInLeavesNoProgressDialogOpenAndTheNextStartAsksAgain() {
        // The replies are delayed, 500 ms for the log-in and 1500 ms for the profile, so the test
        // can look between the two steps.
        server.createAccount("bob@example.com", "secret1", confirmed = false)
        server.slowCalls("/v2/auth", 500)
        server.slowCalls("/v2/accounts/me", 1500)
        open()
        logInWith("bob@example.com", "secret1")
        // 300 ms in, the log-in request is still pending and a progress dialog is showing.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The log-in's dialog closes, and the profile's stays up while the profile is loading.
        waitFor("the log-in answered") { Hawk.contains("token") }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Every dialog that is still showing is counted, which catches a log-in dialog left open
        // behind the profile's.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        waitFor("profile") { Hawk.contains("profile") }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Once the profile is stored, no dialog is left showing. The profile is unconfirmed, so
        // nothing starts.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        assertNull(shadowOf(login).peekNextStartedActivity())

        // A new login screen, with the token and the unconfirmed profile stored, still does not
        // jump to Home.
        open()
        assertNull(shadowOf(login).peekNextStartedActivity())
    }

    @Test
    fun forgotPasswordSendsTheRecoveryRequest() {
        server.createAccount("cid@example.com", "secret1")
        open()
        // Forgot password swaps in its own form.
        click(R.id.forgotPasswordButton)
        assertEquals(View.VISIBLE, v<View>(R.id.forgotPasswordLayout).visibility)
        click(R.id.forgotButton)
        // An empty e-mail is refused before any request.
        waitForToast("Fill your email")

        type(v(R.id.forgotEmail), "nobody@example.com")
        click(R.id.forgotButton)
        // An unknown e-mail gets the server's rejection.
        waitForToast("No account with this e-mail")

        type(v(R.id.forgotEmail), "cid@example.com")
        click(R.id.forgotButton)
        waitForToast("A recovery link has been sent to your email")
        // The server has recorded exactly one recovery request, for this e-mail, and the screen is
        // back on the login form.
        assertEquals(listOf("cid@example.com"), server.lostPasswordRequests())
        assertEquals(View.VISIBLE, v<View>(R.id.loginLayout).visibility)
        assertEquals(View.GONE, v<View>(R.id.forgotPasswordLayout).visibility)
    }

    @Test
    fun googleSignInSendsTheIdTokenAndOpensHome() {
        // The account has an empty password and is matched by its Google ID token.
        server.createAccount("gil@example.com", "", googleIdToken = "google-id-token-of-gil")
        open()
        click(R.id.googleSignIn)
        val started = shadowOf(login).nextStartedActivityForResult
        // The button starts the Google sign-in hub for a result with request code 201. The same
        // intent also shows up as the next started activity.
        assertEquals(201, started.requestCode)
        assertEquals(started.intent.component, shadowOf(login).nextStartedActivity.component)
        assertTrue(started.intent.component!!.className.endsWith(".SignInHubActivity"))

        // Google's service answers with the signed-in account, as GoogleSignIn reads it from the intent
        val account = GoogleSignInAccount.zab(
            """{"tokenId":"google-id-token-of-gil","email":"gil@example.com","expirationTime":"4102444800",""" +
                """"obfuscatedIdentifier":"gil","grantedScopes":["email"]}"""
        )
        // Delivers RESULT_OK for the request started above, so the activity handles it as if the
        // hub had returned. The ID token then goes to the server.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        waitFor("home") { shadowOf(login).peekNextStartedActivity() != null }
        next(login, HomeActivity::class.java)
        // The server issued a single token for the Google account, and it is the one stored.
        assertEquals(server.account("gil@example.com")!!.tokens, listOf(Hawk.get<String>("tokenRaw")))
        assertEquals("gil@example.com", Hawk.get<UserProfile>("profile").email)
    }

    @Test
    fun visitWebsiteOpensTheSiteInABrowser() {
        open()
        click(R.id.visitWebsiteButton)
        val intent = shadowOf(login).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The website button starts a VIEW intent for the site's address.
        assertEquals(Uri.parse("https://app-website.example/"), intent.data)
    }
}
