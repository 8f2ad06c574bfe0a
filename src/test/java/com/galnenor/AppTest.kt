package com.galnenor

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.galnenor.server.StandInServer
import com.orhanobut.hawk.Hawk
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Base of the app's tests: the server stand-in, and the steps a user takes through the app. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StandInServer

    @Before
    fun startServer() {
        server = StandInServer().start()
    }

    @After
    fun stopServer() {
        server.shutdown()
    }

    /** Runs the main looper until [done] holds: Retrofit answers arrive there from the network. */
    fun waitFor(what: String = "condition", timeoutMs: Long = 10000, done: () -> Boolean) {
        // Real time is used because answers come from network threads, and idling the looper alone
        // does not wait for them.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Runs what is queued on the main looper, callbacks included, before each check.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for $what")
            // A short sleep lets the network threads move on between checks.
            Thread.sleep(20)
        }
    }

    /** A pull to refresh: the spinner's listener, which Robolectric's undrawn animation never calls. */
    fun pullToRefresh(swipe: SwipeRefreshLayout) {
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Waits for the toast [text] to show. */
    fun waitForToast(text: String) = waitFor("toast \"$text\"") { ShadowToast.showedToast(text) }

    /** The activity that [from] started next, created and resumed. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        // nextStartedActivity takes the intent off the queue, so each started activity is taken
        // only once.
        val intent: Intent = shadowOf(from).nextStartedActivity
            ?: throw AssertionError("${from.javaClass.simpleName} started no activity")
        assert(intent.component?.className == type.name) { "started ${intent.component}" }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun type(view: View, text: String) = (view as EditText).setText(text)

    /** Logs [email] in through the login screen, as a user does, and returns the home screen. */
    fun logIn(email: String, password: String = "secret1"): HomeActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val root = login.window.decorView
        type(root.findViewById(R.id.loginEmail), email)
        type(root.findViewById(R.id.loginPassword), password)
        root.findViewById<View>(R.id.loginButton).performClick()
        // peek leaves the intent queued, so next below still finds it.
        waitFor("home screen") { shadowOf(login).peekNextStartedActivity() != null }
        return next(login, HomeActivity::class.java)
    }

    /** An account with a stored token (the state after a log-in) and the home screen opened. */
    fun openHome(email: String, timezone: String? = "Europe/Prague"): HomeActivity {
        // Created only if missing, so a test can set up the account beforehand.
        if (server.account(email) == null) server.createAccount(email, "secret1")
        // Per SettingsFragment, the home screen offers its timezone dialog only while none is
        // stored, so null leaves that dialog to appear.
        if (timezone != null) Hawk.put("Timezone", timezone)
        return logIn(email)
    }

    /** The rows of a list, laid out as on a screen. */
    fun rows(rv: RecyclerView): List<View> {
        // Exact specs of 1000 by 2000, so the rows that fit are created as children. Rows beyond
        // that height are not.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 2000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    fun AppCompatActivity.fragment(tag: String) = supportFragmentManager.findFragmentByTag(tag)
}
