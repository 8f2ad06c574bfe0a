/*
 * Robolectric tests for a room's page (RoomFragment) against the test server. `roomWithDevices`
 * seeds a room with a station, a drive and one reading. `openRoom` opens Home and waits for the
 * page tagged "f" plus the room id to have both its room data and its profiles. Tests press the
 * page's buttons and check the stored room state on the server together with the buttons' text
 * colours. `otherClient` changes the room over REST as a second client of the account, so the page
 * can only learn of those changes through pushes.
 */
package com.galnenor

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.getRecyclerView
import com.galnenor.adapters.StatsThumbHolder
import com.galnenor.fragments.RoomFragment
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class RoomTest : AppTest() {
    private val email = "ann@example.com"
    /**
     * Text colour of a selected button.
     */
    private val active = Color.WHITE
    /**
     * Text colour of an unselected button.
     */
    private val inactive = Color.parseColor("#9ACD53")
    /**
     * Text colour the eco button takes when the room has no drive.
     */
    private val grey = Color.parseColor("#5E8627")

    private lateinit var page: RoomFragment

    /** Home for the account, and the page of roomId once its room and profiles are loaded. */
    private fun openRoom(roomId: Int): HomeActivity {
        val home = openHome(email)
        waitFor("room page") {
            (home.fragment("f$roomId") as RoomFragment?)?.takeIf { it.isRoomDataInitialized && it.profiles.isNotEmpty() }
                ?.also { page = it } != null
        }
        return home
    }

    private fun <T : View> v(id: Int): T = page.requireView().findViewById(id)
    private fun text(id: Int) = v<TextView>(id).text.toString()
    private fun color(id: Int) = v<Button>(id).currentTextColor

    private fun tiles(): List<String> {
        // Measure and layout bind the RecyclerView's holders. Without them
        // `findViewHolderForAdapterPosition` returns null and the cast fails. A 1000×2000 area
        // fits all six tiles.
        val rv = v<RecyclerView>(R.id.statsRv)
        rv.measure(0, 0)
        rv.layout(0, 0, 1000, 2000)
        return (0 until rv.adapter!!.itemCount).map {
            (rv.findViewHolderForAdapterPosition(it) as StatsThumbHolder).value.text.toString()
        }
    }

    /** A change made by another client of the account, straight over REST. */
    private fun otherClient(method: String, path: String, json: String? = null) {
        // Without JSON the body is null, as a DELETE needs.
        val body = json?.let { RequestBody.create(MediaType.parse("application/json"), it) }
        // The request goes to the test server's host with a bearer token issued for the account,
        // as the app's own requests would.
        val rq = Request.Builder().url("https://${server.host()}/v2/$path")
            .header("Authorization", "Bearer " + server.tokenFor(email)).method(method, body).build()
        // `use` closes the response. The body text is the failure message when the status is not
        // successful.
        OkHttpClient().newCall(rq).execute().use { assertTrue(it.body()!!.string(), it.isSuccessful) }
    }

    private fun roomWithDevices(): Pair<Int, Int> {
        server.createAccount(email, "secret1")
        val room = server.addRoom(email, "Kitchen")
        val station = server.addDevice(room.id, "station", "AA:00:00:00:00:01")
        server.addDevice(room.id, "drive", "AA:00:00:00:00:02")
        // No radiation or light reading, so those two tiles show zero.
        server.addReading(station.id, mapOf("temperature" to 22.5, "co2" to 1250, "humidity" to 45, "noise" to 40))
        return room.id to station.id
    }

    @Test
    fun roomPageShowsProfileStationTilesDriveStateAndEco() {
        val (roomId, _) = roomWithDevices()
        openRoom(roomId)
        assertEquals("Kitchen", text(R.id.roomName))
        assertEquals("Comfort", text(R.id.profileName))
        // temperature, co2, humidity, noise, radiation, light; the missing ones read 0
        assertEquals(listOf("22.5", "1250", "45", "40", "0.000", "0"), tiles())
        // A new room is in "auto" state, so only the auto button is active.
        assertEquals(active, color(R.id.autoButton))
        assertEquals(listOf(inactive), listOf(R.id.airingButton, R.id.relaxButton, R.id.openButton, R.id.closeButton).map { color(it) }.distinct())
        assertEquals("Closed", text(R.id.positionLabel))
        assertEquals(inactive, color(R.id.ecoButton))
        assertEquals(View.GONE, v<View>(R.id.scheduleIndicator).visibility)
        v<View>(R.id.stateLayout).performClick()
        waitForToast("Room created")
    }

    @Test
    fun driveStateButtonsStoreTheStateAndShowItActive() {
        val (roomId, _) = roomWithDevices()
        openRoom(roomId)
        v<View>(R.id.openButton).performClick()
        // The stored state and the button colour are checked in one wait, because the colour
        // follows the server's answer.
        waitFor("open stored and shown") { server.room(roomId)!!.state == "open" && color(R.id.openButton) == active }
        assertEquals(inactive, color(R.id.autoButton))

        // A second state press deactivates the first: open goes back to the inactive colour.
        v<View>(R.id.airingButton).performClick()
        waitFor("airing stored") { server.room(roomId)!!.state == "airing" }
        waitFor("airing shown") { color(R.id.airingButton) == active }
        assertEquals(inactive, color(R.id.openButton))
    }

    @Test
    fun ecoButtonTogglesThePowerProfile() {
        val (roomId, _) = roomWithDevices()
        openRoom(roomId)
        v<View>(R.id.ecoButton).performClick()
        // Each press flips the power profile between "eco" and "normal".
        waitFor("eco stored and shown") { server.room(roomId)!!.powerProfile == "eco" && color(R.id.ecoButton) == active }
        v<View>(R.id.ecoButton).performClick()
        waitFor("normal stored and shown") { server.room(roomId)!!.powerProfile == "normal" && color(R.id.ecoButton) == inactive }
    }

    @Test
    fun profileChosenInTheDialogIsAssignedAndShown() {
        val (roomId, _) = roomWithDevices()
        openRoom(roomId)
        v<View>(R.id.profileName).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val list = dialog.getRecyclerView().apply { measure(0, 0); layout(0, 0, 1000, 1000) }
        // The dialog's RecyclerView also needs layout before its holders exist. The second row is
        // expected to assign the Night profile.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val night = server.profiles(roomId).first { it.name == "Night" }
        waitFor("Night assigned and shown") { server.room(roomId)!!.profileId == night.id && text(R.id.profileName) == "Night" }
    }

    @Test
    fun changesPushedOverTheRoomSocketShowOnThePage() {
        val (roomId, stationId) = roomWithDevices()
        openRoom(roomId)
        // A reading added on the server reaches the page without a reload. Tile 1 is CO2.
        server.addReading(stationId, mapOf("co2" to 1500))
        waitFor("pushed reading") { tiles()[1] == "1500" }

        // A state of "100" from another client shows as open, with the position label reading
        // "Open".
        otherClient("PUT", "rooms/$roomId", "{\"state\":\"100\"}")
        waitFor("pushed drive state") { color(R.id.openButton) == active && text(R.id.positionLabel) == "Open" }
        val comfort = server.profiles(roomId).first { it.name == "Comfort" }.id
        // A schedule created by another client makes the schedule indicator visible.
        otherClient("POST", "rooms/$roomId/schedules", "{\"time\":\"07:30\",\"profile_id\":$comfort,\"mon\":true}")
        waitFor("schedule indicator") { v<View>(R.id.scheduleIndicator).visibility == View.VISIBLE }

        val drive = server.devices(roomId).first { it.type == "Drive" }.id
        otherClient("DELETE", "rooms/$roomId/devices/$drive")
        // Deleting the drive hides the position label and greys the eco button.
        waitFor("drive gone") { v<View>(R.id.positionLabel).visibility == View.INVISIBLE && color(R.id.ecoButton) == grey }
        v<View>(R.id.closeButton).performClick()
        // Without a drive, a state press opens a dialog instead of storing a state.
        assertTrue(ShadowDialog.getLatestDialog() is MaterialDialog)
    }

    @Test
    fun sharedRoomPageGoesThroughTheSharedService() {
        server.createAccount("bob@example.com", "secret1")
        val roomId = server.addRoom("bob@example.com", "Office").id
        server.addDevice(roomId, "drive", "AA:00:00:00:00:03")
        server.createAccount(email, "secret1")
        server.shareRoom(roomId, email, accepted = true)
        openRoom(roomId)
        // The shared room's name is shown with a "Shared: " prefix.
        assertEquals("Shared: Office", text(R.id.roomName))
        // The eco press reloads the room; a reload still on its way would overwrite the later push.
        val loaded = page.roomData
        v<View>(R.id.ecoButton).performClick()
        waitFor("eco stored and the room reloaded") { server.room(roomId)!!.powerProfile == "eco" && page.roomData !== loaded && color(R.id.ecoButton) == active }
        v<View>(R.id.openButton).performClick()
        // the position label changes only with the room socket's push
        waitFor("open stored and pushed") { server.room(roomId)!!.state == "open" && text(R.id.positionLabel) == "Open" }
    }

    @Test
    fun roomWithoutDevicesShowsNATilesAndOffersAddingADrive() {
        server.createAccount(email, "secret1")
        val roomId = server.addRoom(email, "Hall").id
        val home = openRoom(roomId)
        // With no station, all six tiles read "N/A".
        assertEquals(List(6) { "N/A" }, tiles())
        assertEquals(View.INVISIBLE, v<View>(R.id.positionLabel).visibility)
        assertEquals(grey, color(R.id.ecoButton))

        v<View>(R.id.closeButton).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(dialog.isShowing)
        // Runs pending main-thread work, so any request or toast the press started would already
        // have shown.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(ShadowToast.getLatestToast())
        // The dialog leaves the stored state unchanged.
        assertEquals("auto", server.room(roomId)!!.state)
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        val started = shadowOf(home).nextStartedActivity
        // The dialog's positive button starts SetupActivity for this room.
        assertEquals(SetupActivity::class.java.name, started.component!!.className)
        assertEquals(roomId, started.getIntExtra("roomId", 0))
    }

    @Test
    fun serverRefusalsShowTheirMessageAndKeepTheProfileLabel() {
        val (roomId, _) = roomWithDevices()
        openRoom(roomId)
        // The room is deleted behind the page's back, so the following requests are refused.
        otherClient("DELETE", "rooms/$roomId")
        v<View>(R.id.closeButton).performClick()
        waitForToast("Room not found")
        // After the refusal the previously active auto button stays active.
        assertEquals(active, color(R.id.autoButton))

        v<View>(R.id.profileName).performClick()
        val list = (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView().apply { measure(0, 0); layout(0, 0, 1000, 1000) }
        // Clears the toasts recorded so far before the second refusal.
        ShadowToast.reset()
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitForToast("Room not found")
        // The refused profile change leaves the label on the old profile.
        assertEquals("Comfort", text(R.id.profileName))
    }
}
