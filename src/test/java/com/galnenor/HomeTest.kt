/*
 * Drives the home screen against the test server: each test seeds accounts, rooms and shares on
 * `server`, opens Home for one account, then taps views or sends touch events and advances the
 * main looper until a condition holds. The extension helpers find the Home fragment and its views.
 * `waitForRooms` holds each check until the pager and its dots match a given room count. The tests
 * cover paging and pull to refresh, a recycled page's saved state, the orientation sensor, an
 * empty room list, pending invitations, the timezone choice, a session error and the side menu.
 */
package com.galnenor

import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import android.widget.TextView
import androidx.collection.LongSparseArray
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.getRecyclerView
import com.galnenor.fragments.HomeFragment
import com.galnenor.fragments.RoomFragment
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSensor
import java.util.concurrent.TimeUnit

class HomeTest : AppTest() {
    /**
     * The account most tests sign in as; a second account is created only where sharing or a
     * second log-in is needed.
     */
    private val ann = "ann@example.com"

    /**
     * The cast has no null check, so it throws while no fragment is tagged "Home" or the tag holds
     * another type. `waitForRooms` uses a safe cast first for that reason.
     */
    private fun HomeActivity.home() = fragment("Home") as HomeFragment
    /**
     * `requireView` throws until the fragment has a view, so call this only after `waitForRooms`
     * or another wait has seen the view.
     */
    private fun HomeActivity.homeView(id: Int) = home().requireView().findViewById<View>(id)

    /** Waits until Home has built its pager from the rooms (own + shared) of this size. */
    private fun HomeActivity.waitForRooms(count: Int) = waitFor("$count rooms on Home") {
        (fragment("Home") as? HomeFragment)?.view != null && home().rooms.size == count &&
            (homeView(R.id.roomsPagination) as LinearLayout).childCount == count + 1
    }

    /** The row of a RecyclerView whose TextView [id] shows [text], laid out. */
    private fun RecyclerView.row(id: Int, text: String) = rows(this).first { it.findViewById<TextView>(id).text == text }

    /**
     * Own rooms come first, then accepted shared rooms, then the add tile. The page dots move one
     * page at a time, and a pull down the list reloads the rooms from the server.
     */
    @Test
    fun pagerShowsOwnRoomsThenAcceptedSharedRoomsThenTheAddTileAndPullToRefreshReloads() {
        server.createAccount(ann, "secret1")
        server.createAccount("bob@example.com", "secret1")
        val kitchen = server.addRoom(ann, "Kitchen")
        server.addRoom(ann, "Bedroom")
        val office = server.addRoom("bob@example.com", "Office")
        // Only an accepted share reaches the pager. The invitations test leaves shares unaccepted,
        // and there they open the invitations screen instead.
        server.shareRoom(office.id, ann, accepted = true)
        val home = openHome(ann)
        home.waitForRooms(3)

        val rooms = home.home().rooms
        // Own rooms keep the order the server created them in, ahead of the shared one, and only
        // the shared room is flagged.
        assertEquals(listOf("Kitchen", "Bedroom", "Office"), rooms.map { it.name })
        assertEquals(listOf(false, false, true), rooms.map { it.shared })
        val pager = home.homeView(R.id.roomsViewPager) as ViewPager2
        // Three rooms plus the add tile make 4 pages, which is why `waitForRooms` also expects
        // count + 1 dots.
        assertEquals(4, pager.adapter!!.itemCount)
        // FragmentStateAdapter tags each page fragment "f" plus its item id, and the item ids here
        // are room ids, so a room's page is found by its id.
        assertEquals("Kitchen", (home.fragment("f${kitchen.id}") as RoomFragment).requireView()
            .findViewById<TextView>(R.id.roomName).text.toString())
        // Without smooth scrolling the position changes at once, but the page's fragment only gets
        // a view on a later pass, hence the wait.
        pager.setCurrentItem(2, false)
        waitFor("the shared room's page") { home.fragment("f${office.id}")?.view != null }
        // A shared room's page prefixes its name with "Shared: ".
        assertEquals("Shared: Office", home.fragment("f${office.id}")!!.requireView()
            .findViewById<TextView>(R.id.roomName).text.toString())
        // A room's page shows the room buttons; the add tile hides them.
        assertEquals(2, home.getCurrentPage())
        // Index 2 is the last room page, so the room settings button is still shown.
        assertEquals(View.VISIBLE, home.binding.roomSettingsButton.visibility)
        // A tap on the left half of the dots goes one page back, on the right half one page on.
        val dots = home.homeView(R.id.roomsPagination) as LinearLayout
        // A tap is a DOWN and an UP at the same point. Only x decides the direction; y = 1 is the
        // same for every tap.
        fun tapDots(x: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            dots.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, 1f, 0))
        }
        // x = 1 lies in the left half, so the pager goes back from page 2 to page 1.
        tapDots(1f)
        waitFor("the page before") { home.getCurrentPage() == 1 }
        // `width - 1` lies in the right half, so the pager goes on from 1 to 2, and the next such
        // tap goes from 2 to the add tile at 3.
        tapDots(dots.width - 1f)
        waitFor("the page after") { home.getCurrentPage() == 2 }
        tapDots(dots.width - 1f)
        waitFor("the add tile") { home.getCurrentPage() == 3 }
        // The add tile is no room, so the room settings button is gone.
        assertEquals(View.GONE, home.binding.roomSettingsButton.visibility)
        // A further right tap on the last page must not move it. A second of looper time lets any
        // pending change happen before the check.
        tapDots(dots.width - 1f)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(3, home.getCurrentPage())

        // Pull to refresh: a drag down the room list reloads it from the server.
        server.addRoom(ann, "Attic")
        // Attic was added after the first load, so only a reload can show it. The layout is
        // measured and placed by hand at 1000 by 2000 so the drag has space to travel.
        val swipe = home.homeView(R.id.swipeContainer) as SwipeRefreshLayout
        swipe.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        swipe.layout(0, 0, 1000, 2000)
        // The drag runs from y = 100 to y = 900 at x = 500. The short first move starts the drag
        // and the long one pulls far enough that the release starts refreshing, as the next assert
        // checks.
        listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_MOVE to 900f,
            MotionEvent.ACTION_UP to 900f).forEach { (action, y) ->
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 500f, y, 0))
        }
        assertTrue(swipe.isRefreshing)
        // The spinner calls the refresh listener when its view animation ends, which only drawing
        // advances; Robolectric does not draw, so the listener the app set is called as it would.
        pullToRefresh(swipe)
        // The reload brings 4 rooms. Attic joins the own rooms after Bedroom and before the shared
        // Office.
        home.waitForRooms(4)
        assertEquals(listOf("Kitchen", "Bedroom", "Attic", "Office"), home.home().rooms.map { it.name })
        // The spinner stops once the reload has been applied.
        assertFalse(swipe.isRefreshing)
    }

    /**
     * Two reloads in a row must each leave the inner RecyclerView's reduced touch slop in place. A
     * room page that scrolls out of the pager keeps its saved state.
     */
    @Test
    fun refreshesKeepTheDragSlopAndARecycledRoomPageKeepsItsState() {
        server.createAccount(ann, "secret1")
        server.addRoom(ann, "Hall")
        val kitchen = server.addRoom(ann, "Kitchen")
        val home = openHome(ann)
        home.waitForRooms(2)
        val pager = home.homeView(R.id.roomsViewPager) as ViewPager2
        // Hall was added first, so page 1 is the Kitchen.
        pager.setCurrentItem(1, false)
        waitFor("the kitchen's page") { home.fragment("f${kitchen.id}")?.view != null }
        // Reads a private field from the class that declares it, so a subclass of the owner still
        // works. `!!` fails the test if the field is null.
        fun field(owner: Any, type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }.get(owner)!!

        // Each pass adds one room and refreshes, giving 3 and then 4 rooms, so the slop is checked
        // after more than one rebuild.
        for (rooms in 3..4) {
            server.addRoom(ann, "Attic $rooms")
            pullToRefresh(home.homeView(R.id.swipeContainer) as SwipeRefreshLayout)
            home.waitForRooms(rooms)
        }
        // Paged on until the kitchen's page is recycled: its state is kept for its return.
        for (page in 2..4) {
            // `rows()` lays out the pager's inner RecyclerView, its first child, so each page
            // change takes effect before the next one.
            pager.setCurrentItem(page, false)
            rows(pager.getChildAt(0) as RecyclerView)
        }
        // Saved states are keyed by item id. An entry under the kitchen's room id shows that its
        // page was saved when it was recycled.
        assertNotNull((field(pager.adapter!!, FragmentStateAdapter::class.java, "mSavedStates") as LongSparseArray<*>)[kitchen.id.toLong()])
        // The pager's RecyclerView must use a quarter of the system paging slop, so shorter drags
        // already start a swipe, and it must still do so after the reloads above.
        assertEquals(ViewConfiguration.get(home).scaledPagingTouchSlop / 4,
            field(pager.getChildAt(0), RecyclerView::class.java, "mTouchSlop"))
    }

    @Test
    fun homeStopsListeningToTheOrientationSensorWhenDestroyed() {
        // The shadow of the system SensorManager records which listeners are registered.
        val sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java))
        // An accelerometer is registered with the shadow so Home has a sensor to listen to.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        server.createAccount(ann, "secret1")
        // A stored timezone keeps the timezone dialog from opening. Without one, the app asks, as
        // a later test shows.
        Hawk.put("Timezone", "Europe/Prague")
        // Built through the controller so that `destroy()` can run the activity's destroy
        // lifecycle.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // Exactly one listener while Home lives, and none after it is destroyed.
        assertEquals(1, sensors.listeners.size)
        home.destroy()
        assertEquals(0, sensors.listeners.size)
    }

    /**
     * With no rooms, the pager holds only the add tile, and after one second the add button is
     * pressed for the user.
     */
    @Test
    fun anEmptyRoomListPressesTheAddButtonAfterOneSecond() {
        val home = openHome(ann)
        home.waitForRooms(0)
        // One page, the add tile alone.
        assertEquals(1, (home.homeView(R.id.roomsViewPager) as ViewPager2).adapter!!.itemCount)
        // 900 ms is short of the delay, so the add screen must not exist yet. The next 100 ms
        // reach 1000 ms and open it.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS)
        assertNull(home.fragment("AddRoomFragment"))
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        waitFor("the add room screen") { home.fragment("AddRoomFragment")?.view != null }
    }

    /**
     * Pending shares open the invitations screen on start. Accepting or declining one updates the
     * server and reloads the list, and back then shows the accepted room on Home.
     */
    @Test
    fun pendingInvitationsOpenTheirScreenAndAcceptAndDeclineReloadIt() {
        server.createAccount(ann, "secret1")
        server.createAccount("bob@example.com", "secret1")
        val office = server.addRoom("bob@example.com", "Office")
        val attic = server.addRoom("bob@example.com", "Attic")
        // No `accepted` argument is given, so both shares stay pending.
        server.shareRoom(office.id, ann)
        server.shareRoom(attic.id, ann)
        val home = openHome(ann)
        waitFor("the invitations screen") { home.fragment("RoomShares")?.view != null }
        val list = home.fragment("RoomShares")!!.requireView().findViewById<RecyclerView>(R.id.roomSharesRv)
        waitFor("two invitations") { list.adapter?.itemCount == 2 }
        // Rows are found by their text, not by position, because the order of the two invitations
        // is not asserted.
        val officeRow = list.row(R.id.name, "Office")
        // Each row shows the room owner's e-mail under the room name.
        assertEquals("bob@example.com", officeRow.findViewById<TextView>(R.id.email).text.toString())

        officeRow.findViewById<View>(R.id.acceptInvitationButton).performClick()
        waitForToast("Invitation accepted")
        waitFor("the list reloaded") { list.adapter?.itemCount == 1 }
        // Accepting keeps the share on the server and marks it accepted.
        assertTrue(server.shares(office.id).single().accepted)
        // Only the Attic invitation is left.
        rows(list).single().findViewById<View>(R.id.declineInvitationButton).performClick()
        waitForToast("Invitation declined")
        waitFor("the list emptied") { list.adapter?.itemCount == 0 }
        // Declining removes the share from the server entirely.
        assertTrue(server.shares(attic.id).isEmpty())

        // Back leaves the invitations screen. Home then lists only the accepted Office, flagged as
        // shared.
        home.onBackPressed()
        home.waitForRooms(1)
        assertEquals("Office", home.home().rooms.single().name)
        assertTrue(home.home().rooms.single().shared)
    }

    @Test
    fun withNoStoredTimezoneTheChosenOneIsSavedAndAServerTimezoneIsJustStored() {
        // `timezone = null` opens Home with no stored timezone, so the app asks for one.
        openHome(ann, timezone = null)
        waitFor("the timezone dialog") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val rv = dialog.getRecyclerView()
        val adapter = rv.adapter!!
        // Each item is bound into a fresh view holder to read its title, so every item is read,
        // not only the rows on screen.
        val items = (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(rv, 0).also { adapter.bindViewHolder(it, i) }
                .itemView.findViewById<TextView>(R.id.md_title).text.toString()
        }
        assertTrue(items.contains("Europe/Oslo") && items.contains("UTC"))
        // Every offered zone starts with Europe or UTC.
        assertTrue(items.all { it.startsWith("Europe") || it.startsWith("UTC") })
        // Scrolled into view first, because `row()` only finds rows that are laid out.
        rv.scrollToPosition(items.indexOf("Europe/Oslo"))
        rv.row(R.id.md_title, "Europe/Oslo").performClick()
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        waitFor("the timezone stored") { Hawk.get<String>("Timezone") == "Europe/Oslo" }
        // Confirming stores the zone locally and also sends it to the account's server settings.
        assertEquals("Europe/Oslo", server.settings(ann)["timezone"])

        // A timezone already set on the server is stored without asking (bob logs in, nothing stored).
        server.createAccount("bob@example.com", "secret1")
        // The second account already has a timezone in its server settings.
        server.account("bob@example.com")!!.settings["timezone"] = "Asia/Tokyo"
        // Clearing Hawk removes the first account's token and timezone, so the next log-in starts
        // with nothing stored.
        Hawk.deleteAll()
        // Material dialogs shown so far are counted, so the last assert proves no new timezone
        // dialog appeared.
        val dialogs = ShadowDialog.getShownDialogs().count { it is MaterialDialog }
        openHome("bob@example.com", timezone = null)
        waitFor("the server's timezone stored") { Hawk.get<String>("Timezone") == "Asia/Tokyo" }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().count { it is MaterialDialog })
    }

    @Test
    fun aServerErrorOnHomeShowsTheServersMessage() {
        server.createAccount(ann, "secret1")
        // The server does not accept this stored raw token, so loading Home fails. The toast shows
        // the server's own message and the room list stays empty.
        Hawk.put("token", "stored")
        Hawk.put("tokenRaw", "expired")
        Hawk.put("Timezone", "Europe/Prague")
        // Built directly rather than through `openHome`, so the stored tokens are the ones used.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitForToast("Your session has expired, please sign in again")
        assertTrue(home.home().rooms.isEmpty())
    }

    @Test
    fun sideMenuOpensScreensLinksAndTheVersionAndBackTwiceExits() {
        server.createAccount(ann, "secret1")
        server.addRoom(ann, "Kitchen")
        val home = openHome(ann)
        home.waitForRooms(1)
        val menu = home.binding.menuLayout
        // The menu opens and closes with an animation. 500 ms of looper time lets it finish before
        // its visibility is checked.
        fun openMenu() {
            home.binding.openMenuButton.performClick()
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
            assertEquals(View.VISIBLE, menu.visibility)
        }
        fun closed() {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
            assertEquals(View.GONE, menu.visibility)
        }
        // Taps a menu row found by its title text.
        fun item(rv: RecyclerView, title: String) = rv.row(R.id.title, title).performClick()

        openMenu()
        home.binding.closeMenuButton.performClick()
        closed()

        openMenu()
        // Account closes the menu and opens its screen, and back returns to Home.
        item(home.binding.menuRv, "Account")
        closed()
        waitFor("the account screen") { home.fragment("Account")?.view != null }
        home.onBackPressed()
        waitFor("home again") { home.fragment("Home")?.isVisible == true }

        openMenu()
        item(home.binding.menuRv, "Preferences")
        // The Preferences item opens the fragment tagged "Settings".
        waitFor("the preferences screen") { home.fragment("Settings")?.view != null }
        home.onBackPressed()
        waitFor("home again") { home.fragment("Home")?.isVisible == true }

        openMenu()
        item(home.binding.menuRv, "FAQ")
        // FAQ leaves the app: it starts a VIEW intent for a page ending in /faq.html.
        var started = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertTrue(started.dataString!!.endsWith("/faq.html"))
        // Help sits in the sub-menu. It also starts a VIEW intent and then closes the menu.
        item(home.binding.subMenuRv, "Help")
        started = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        closed()
        openMenu()
        // App Version only shows the version in a toast and closes the menu.
        item(home.binding.subMenuRv, "App Version")
        waitForToast("Version: 1.0.6")
        closed()

        // The first back press only warns in a toast and keeps the activity. The second one
        // finishes it.
        home.onBackPressed()
        waitForToast("Please click back again to exit Roomly")
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }
}
