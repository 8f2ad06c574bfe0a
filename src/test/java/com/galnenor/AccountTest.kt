/*
 * Works through the Account and Preferences screens from the side menu as a logged-in user. The
 * tests cover changing the password, its validation, gateway errors, deleting the account, logging
 * out, loading and saving settings, and sending a stored push token. Each test checks what the
 * screen shows (toasts and field texts) and also what the server and Hawk hold afterwards. The
 * RecyclerViews of the menu and of the list dialogs are measured and laid out by hand, so their
 * rows exist before they are clicked.
 */
package com.galnenor

import android.content.SharedPreferences
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.list.getRecyclerView
import com.galnenor.helpers.Helper
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.orhanobut.hawk.Hawk
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class AccountTest : AppTest() {
    /**
     * openHome creates this account with password "secret1" if it does not exist yet.
     */
    private val email = "ann@example.com"

    /** Opens the side menu's item [position] (0 Account, 1 Preferences) and returns its screen. */
    private fun menuItem(home: HomeActivity, position: Int, tag: String): View {
        home.findViewById<View>(R.id.openMenuButton).performClick()
        val rv = home.findViewById<RecyclerView>(R.id.menuRv)
        // Without a measure and layout pass, the row at position may not exist as a child, and
        // getChildAt would return null.
        rv.measure(0, 0)
        rv.layout(0, 0, 1000, 2000)
        rv.getChildAt(position).performClick()
        // The fragment's view exists only after its transaction runs on the main looper, which
        // waitFor keeps idling.
        waitFor("$tag screen") { home.fragment(tag)?.view != null }
        return home.fragment(tag)!!.requireView()
    }

    /** Taps row [index] of a list dialog and returns its text. */
    private fun pick(dialog: MaterialDialog, index: Int): String {
        val rv = dialog.getRecyclerView()
        rv.measure(0, 0)
        // The tall layout makes the list bind rows far down, as in the timezone list;
        // findViewHolderForAdapterPosition returns null for a row that was not laid out.
        rv.layout(0, 0, 1000, 20000)
        val row = rv.findViewHolderForAdapterPosition(index)!!.itemView
        // The row's label is read before the click.
        val text = row.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_title).text.toString()
        row.performClick()
        return text
    }

    /** Whether the stand-in accepts [token], asked through the app's own API client. */
    private fun accepted(token: String): Boolean {
        val kept = Hawk.get<String>("tokenRaw")
        Hawk.put("tokenRaw", token)
        // The call runs synchronously with the swapped token. The saved value is put back after
        // the call returns, so later steps use the session's own token.
        return Helper.getApiServiceV2().getUserProfileV2().execute().isSuccessful.also { Hawk.put("tokenRaw", kept) }
    }

    @Test
    fun accountShowsTheEmailAndChangesThePassword() {
        val account = menuItem(openHome(email), 0, "Account")
        assertEquals(email, account.findViewById<TextView>(R.id.email).text.toString())
        // Kept so the test can check, after the change, that the server no longer accepts it.
        val oldToken = Hawk.get<String>("tokenRaw")

        type(account.findViewById(R.id.newPassword), "newSecret2")
        type(account.findViewById(R.id.confirmPassword), "newSecret2")
        account.findViewById<View>(R.id.changePasswordButton).performClick()
        waitForToast("Password changed successfully")

        assertEquals("newSecret2", server.account(email)!!.password)
        val newToken = Hawk.get<String>("tokenRaw")
        // A password change must store a new token under "tokenRaw" and keep "token" present.
        assertTrue(newToken != oldToken && Hawk.contains("token"))
        assertFalse(accepted(oldToken))
        assertTrue(accepted(newToken))
        // Both password fields are expected to be cleared after a successful change.
        assertEquals("", account.findViewById<TextView>(R.id.newPassword).text.toString())
        assertEquals("", account.findViewById<TextView>(R.id.confirmPassword).text.toString())
    }

    @Test
    fun changingThePasswordNeedsBothFieldsAndTheSameText() {
        val account = menuItem(openHome(email), 0, "Account")
        val button = account.findViewById<View>(R.id.changePasswordButton)
        type(account.findViewById(R.id.newPassword), "newSecret2")
        // Only one field is filled at this point, so the fill message is expected before the
        // mismatch check is reached.
        button.performClick()
        waitForToast("Fill all of the fields!")

        type(account.findViewById(R.id.confirmPassword), "newSecret3")
        button.performClick()
        waitForToast("The passwords are not the same!")
        // Neither rejected attempt reaches the server, so the password is still the one set when
        // the account was created.
        assertEquals("secret1", server.account(email)!!.password)
    }

    @Test
    fun aGatewayErrorOnAPasswordChangeOrAnAccountDeletionShowsAGeneralMessage() {
        val account = menuItem(openHome(email), 0, "Account")
        // From here on, both the password change and the account deletion get 502 from these
        // paths.
        server.breakCalls("/accounts/me", 502)
        server.breakCalls("/accounts/me/close", 502)
        type(account.findViewById(R.id.newPassword), "newSecret2")
        type(account.findViewById(R.id.confirmPassword), "newSecret2")
        account.findViewById<View>(R.id.changePasswordButton).performClick()
        waitForToast("Error while processing the request")

        account.findViewById<View>(R.id.deleteAccountButton).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.getInputField().setText("secret1")
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        // waitForToast would pass at once, because the first toast had the same text, so the test
        // waits for a second toast instead.
        waitFor("a second message") { ShadowToast.shownToastCount() == 2 }
        assertEquals("Error while processing the request", ShadowToast.getTextOfLatestToast())
        assertEquals("secret1", server.account(email)!!.password)
    }

    @Test
    fun deleteAccountAsksThePasswordAndClosesTheAccount() {
        val home = openHome(email)
        // A room is added so the test can check that closing the account also removes the rooms it
        // owns.
        server.addRoom(email, "Kitchen")
        val account = menuItem(home, 0, "Account")
        account.findViewById<View>(R.id.deleteAccountButton).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog

        dialog.getInputField().setText("wrong")
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        waitForToast("Wrong password")
        // A wrong password leaves the account in place and keeps the dialog open for another try.
        assertTrue(server.account(email) != null && dialog.isShowing)

        dialog.getInputField().setText("secret1")
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        waitForToast("Account deleted successfully")
        assertNull(server.account(email))
        // The owned room is gone together with the account.
        assertTrue(server.rooms().isEmpty())
        next(home, LoginActivity::class.java)
        assertFalse(Hawk.contains("token"))
    }

    @Test
    fun logOutEndsTheSessionClearsTheDataAndOpensLogin() {
        val home = openHome(email)
        val token = Hawk.get<String>("tokenRaw")
        menuItem(home, 0, "Account").findViewById<View>(R.id.logoutButton).performClick()
        // peek leaves the intent in place, so next() can still take it below.
        waitFor("login screen") { shadowOf(home).peekNextStartedActivity() != null }

        // Logging out must make the server forget this session's token.
        assertFalse(token in server.account(email)!!.tokens)
        // Every key in Hawk is removed, not only the token.
        assertEquals(0L, Hawk.count())
        next(home, LoginActivity::class.java)
    }

    @Test
    fun preferencesShowTheServerSettingsAndSaveTheEdits() {
        // Only the timezone is set on the server; the test expects unit C, relax 30, refresh 10
        // and dimmer 50 as the account's other values.
        server.createAccount(email, "secret1").settings["timezone"] = "Europe/Prague"
        val settings = menuItem(openHome(email), 1, "Settings")
        val relax = settings.findViewById<TextView>(R.id.relaxTime)
        // The settings arrive asynchronously, so the test waits for a field that only the reply
        // fills.
        waitFor("settings") { relax.text.toString() == "30" }
        assertEquals("C", settings.findViewById<TextView>(R.id.temperatureUnit).text.toString())
        assertEquals("Europe/Prague", settings.findViewById<TextView>(R.id.timezone).text.toString())
        assertEquals("10", settings.findViewById<TextView>(R.id.refreshTime).text.toString())
        assertEquals("50%", settings.findViewById<TextView>(R.id.dimmerValue).text.toString())

        // An empty relax field makes toIntOrNull return null, which triggers the fill message.
        type(relax, "")
        settings.findViewById<View>(R.id.saveSettingsButton).performClick()
        waitForToast("Fill all of the fields!")

        settings.findViewById<View>(R.id.temperatureUnit).performClick()
        val units = ShadowDialog.getLatestDialog() as MaterialDialog
        // Row 1 of the unit list ["C", "F"].
        assertEquals("F", pick(units, 1))
        settings.findViewById<View>(R.id.timezone).performClick()
        // The timezone dialog opens only after the fetch returns, so the test waits until the
        // latest dialog is no longer the unit dialog.
        waitFor("timezone dialog") { ShadowDialog.getLatestDialog() !== units }
        // The first timezone offered depends on the server's list, so its name is read back from
        // the row instead of being fixed in the test.
        val zone = pick(ShadowDialog.getLatestDialog() as MaterialDialog, 0)
        type(relax, "45")
        type(settings.findViewById(R.id.refreshTime), "15")
        // Setting progress in code still runs the fragment's change listener, which updates the
        // label below.
        settings.findViewById<SeekBar>(R.id.dimmerSeekbar).progress = 80
        assertEquals("80%", settings.findViewById<TextView>(R.id.dimmerValue).text.toString())
        settings.findViewById<View>(R.id.saveSettingsButton).performClick()
        waitForToast("Settings saved")

        // relax_time, refresh_time and dimmer must reach the server as numbers, not as text.
        assertEquals(
            mapOf("temperature" to "F", "timezone" to zone, "relax_time" to 45, "refresh_time" to 15, "dimmer" to 80),
            server.settings(email)
        )
        assertEquals(zone, Hawk.get<String>("Timezone"))
    }

    @Test
    fun homeSendsTheHeldPushTokenAndStoresIt() {
        // The token as firebase-messaging keeps one it already holds: in its Store's preferences
        // "com.google.android.gms.appid" under "<subtype>|T|<sender id>|*" (subtype "" for the
        // default app), JSON of token, appVersion (the app's versionCode) and timestamp. The
        // Store is static and outlives a test's context, so its own SharedPreferences is used.
        FirebaseMessaging.getInstance()
        // Reads the static store by reflection, then the SharedPreferences inside it.
        val store = FirebaseMessaging::class.java.getDeclaredField("store").apply { isAccessible = true }.get(null)!!
        val prefs = store.javaClass.getDeclaredField("store").apply { isAccessible = true }.get(store) as SharedPreferences
        val context = FirebaseApp.getInstance().applicationContext
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
        val held = JSONObject().put("token", "fcm-token-1").put("appVersion", version)
            .put("timestamp", System.currentTimeMillis())
        // commit writes at once, so the value is stored before the home screen asks for the token.
        prefs.edit().putString("|T|" + FirebaseApp.getInstance().options.gcmSenderId + "|*", held.toString()).commit()

        openHome(email)
        // The home screen stores the token under "fcmToken"; the test waits for that, then checks
        // that the server holds exactly this one token.
        waitFor("token sent") { Hawk.get<String>("fcmToken") == "fcm-token-1" }
        assertEquals(listOf("fcm-token-1"), server.firebaseTokens(email))
    }
}
