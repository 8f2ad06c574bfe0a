/*
 * Tests the screens a room page's buttons open, mainly the profiles list and the profile editor.
 * RoomButtonsTest seeds an account with a Kitchen room and optionally two devices, logs in, taps a
 * button on the room page and waits for the fragment it puts in the fragment container.
 * ProfilesTest uses those steps to check the list's current mark, delete button, add and delete,
 * and a delete the server refuses. It reads the editor's sliders, toggles and minute picker back
 * as the rule values the server stores after a save. A room without devices shows those rules
 * hidden, disabled and saved off.
 */
package com.galnenor

import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.galnenor.fragments.HomeFragment
import com.galnenor.fragments.ProfileFragment
import com.galnenor.fragments.ProfilesFragment
import com.galnenor.server.RoomRec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Steps of the screens a room page's buttons open (profiles, schedules). */
abstract class RoomButtonsTest : AppTest() {
    /**
     * Every test of a subclass signs in as this account, and `room()` creates it, so `room()` runs
     * before `fromRoomPage`.
     */
    val email = "pia@example.com"

    /** A room "Kitchen" of a new account, with a Station and a Drive when [devices]. */
    fun room(devices: Boolean = true): RoomRec {
        // It creates the account too, so a test calls `room()` only once.
        server.createAccount(email, "secret1")
        val room = server.addRoom(email, "Kitchen")
        if (devices) {
            server.addDevice(room.id, "Station", "AA:00:00:00:00:01")
            server.addDevice(room.id, "Drive", "AA:00:00:00:00:02")
        }
        return room
    }

    /** Logs in, waits for the room page and taps its [button]; returns the screen it opens. */
    inline fun <reified T : Fragment> fromRoomPage(button: Int): Pair<HomeActivity, T> {
        // An item count of 2 is the one room page plus the add tile, so the Kitchen must be the
        // account's only room. `reified T` lets `shown` check the container's fragment type.
        val home = openHome(email)
        waitFor("room page") { (home.fragment("Home") as? HomeFragment)?.getRoomsPagerAdapter()?.itemCount == 2 }
        home.findViewById<View>(button).performClick()
        return home to shown(home)
    }

    /**
     * Waits until the fragment container holds a T that has a view. Any other fragment there keeps
     * the wait going.
     */
    inline fun <reified T : Fragment> shown(home: HomeActivity): T {
        waitFor(T::class.java.simpleName) {
            (home.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? T)?.view != null
        }
        return home.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as T
    }

    fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /** The material dialog on top. */
    fun dialog(): MaterialDialog = ShadowDialog.getShownDialogs().filterIsInstance<MaterialDialog>().last { it.isShowing }

    /**
     * Taps an action button of a MaterialDialog, which runs its callback the way a user's tap
     * would.
     */
    fun press(d: MaterialDialog, which: WhichButton) = d.getActionButton(which).performClick()
}

class ProfilesTest : RoomButtonsTest() {

    private fun <T : View> ProfileFragment.v(id: Int): T = requireView().findViewById(id)
    private fun ProfileFragment.seek(id: Int) = v<SeekBar>(id)
    private fun ProfileFragment.checked(id: Int) = v<CompoundButton>(id).isChecked

    /**
     * The add button opens a dialog for the name, which is filled in and confirmed.
     */
    private fun addProfile(home: HomeActivity, name: String) {
        home.findViewById<View>(R.id.addButton).performClick()
        // `dialog()` keeps only MaterialDialogs and takes the last one still showing. It throws if
        // none is showing.
        val d = dialog()
        d.getInputField().setText(name)
        press(d, WhichButton.POSITIVE)
    }

    /** Opens the editor of the room's profile at [row] of the list. */
    private fun editor(row: Int, station: Boolean = true): Pair<HomeActivity, ProfileFragment> {
        // Waits for enough rows and for `roomHasStation` to match `station`, so the room's data is
        // loaded as well as the profiles before a row is opened.
        val (home, list) = fromRoomPage<ProfilesFragment>(R.id.roomProfileButton)
        val rv = list.requireView().findViewById<RecyclerView>(R.id.profilesRv)
        waitFor("profiles and room data") { rows(rv).size > row && list.roomHasStation == station }
        rows(rv)[row].performClick()
        val editor = shown<ProfileFragment>(home)
        // The breadcrumb gains its profile part only once the editor has loaded the profile, so
        // this waits for its rules.
        waitFor("rules") { editor.v<TextView>(R.id.breadcrumb).text.contains(" > Profiles > ") }
        return home to editor
    }

    @Test
    fun aGatewayErrorOnAddingAProfileShowsAGeneralMessage() {
        val room = room()
        val (home, _) = fromRoomPage<ProfilesFragment>(R.id.roomProfileButton)
        // Only this room's profile calls fail, with 502, and only after the list has loaded.
        server.breakCalls("/v2/rooms/${room.id}/profiles", 502)
        addProfile(home, "Office")
        waitForToast("Error while processing the request")
        // The room keeps the two profiles it started with.
        assertEquals(2, server.profiles(room.id).size)
    }

    /**
     * Looks a profile up by name in the account's single room. It throws unless exactly one
     * profile has that name.
     */
    private fun stored(name: String) = server.profiles(server.rooms().single().id).single { it.name == name }

    @Test
    fun listMarksTheCurrentProfileHidesDefaultDeleteAndAddOpensTheNewProfile() {
        room()
        val (home, list) = fromRoomPage<ProfilesFragment>(R.id.roomProfileButton)
        val rv = list.requireView().findViewById<RecyclerView>(R.id.profilesRv)
        waitFor("profiles") { rows(rv).size == 2 }
        assertEquals("Kitchen > Profiles", list.requireView().findViewById<TextView>(R.id.room_profiles).text.toString())
        // A new room starts with Comfort, then Night, and Comfort is marked as current.
        val (comfort, night) = rows(rv)
        assertEquals("Comfort" to "Night", text(comfort, R.id.name) to text(night, R.id.name))
        assertEquals(View.VISIBLE, comfort.findViewById<View>(R.id.currentTitle).visibility)
        assertEquals(View.GONE, night.findViewById<View>(R.id.currentTitle).visibility)
        // Night's delete button is INVISIBLE, so it keeps its space in the row.
        assertEquals(View.INVISIBLE, night.findViewById<View>(R.id.deleteButton).visibility)

        addProfile(home, "Office")
        val editor = shown<ProfileFragment>(home)
        waitFor("new profile") { editor.v<EditText>(R.id.profileName).text.toString() == "Office" }
        assertEquals("Kitchen > Profiles > Office", editor.v<TextView>(R.id.breadcrumb).text.toString())
        // The editor opens on the new profile's server id, and the new profile is not the default.
        assertEquals(stored("Office").id, editor.profileId)
        assertFalse(stored("Office").isDefault)
    }

    @Test
    fun deleteAsksFirstThenTheListReloads() {
        val room = room()
        server.addProfile(room.id, "Office")
        val (_, list) = fromRoomPage<ProfilesFragment>(R.id.roomProfileButton)
        val rv = list.requireView().findViewById<RecyclerView>(R.id.profilesRv)
        waitFor("profiles") { rows(rv).size == 3 }
        // Row 2 is the added Office, after the two profiles a new room starts with.
        val office = rows(rv)[2]
        assertEquals(View.VISIBLE, office.findViewById<View>(R.id.deleteButton).visibility)

        office.findViewById<View>(R.id.deleteButton).performClick()
        // The first attempt is cancelled with the negative button.
        press(dialog(), WhichButton.NEGATIVE)
        office.findViewById<View>(R.id.deleteButton).performClick()
        assertTrue(dialog().view.findViewById<TextView>(R.id.md_text_message).text.contains("delete this profile"))
        // Nothing is deleted while the confirmation is still open.
        assertEquals(3, server.profiles(room.id).size)
        press(dialog(), WhichButton.POSITIVE)
        waitForToast("Profile deleted")
        waitFor("list reloaded") { rows(rv).size == 2 }
        // After confirming, only the starting profiles remain.
        assertEquals(listOf("Comfort", "Night"), server.profiles(room.id).map { it.name })
    }

    @Test
    fun deleteRefusedByTheServerShowsItsMessageAndKeepsTheProfile() {
        val room = room()
        // A schedule at 06:00 on Mondays uses the new Office profile, and the server refuses to
        // delete a profile in use.
        server.addSchedule(room.id, "06:00", listOf("mon"), server.addProfile(room.id, "Office").id)
        val (_, list) = fromRoomPage<ProfilesFragment>(R.id.roomProfileButton)
        val rv = list.requireView().findViewById<RecyclerView>(R.id.profilesRv)
        waitFor("profiles") { rows(rv).size == 3 }
        rows(rv)[2].findViewById<View>(R.id.deleteButton).performClick()
        press(dialog(), WhichButton.POSITIVE)
        waitForToast("A schedule uses this profile")
        assertEquals(3, server.profiles(room.id).size)
        // The server's message is shown and both the server and the list keep all three profiles.
        assertEquals(3, rows(rv).size)
    }

    @Test
    fun editorLoadsTheRulesPickerSetsMinutesSaveSendsThemAndRenames() {
        room()
        val (_, editor) = editor(0)
        // Comfort's stored rules load into the sliders. The CO2 labels show progress 60 and 100 as
        // 600 and 1000, so one step is 10. The temperature slider at 240 reads 24.0, so one step
        // is 0.1.
        assertEquals(listOf(60, 100, 240, 200, 70), listOf(R.id.co2CloseSeekbar, R.id.co2OpenSeekbar,
            R.id.temperatureOpenSeekbar, R.id.temperatureCloseSeekbar, R.id.noiseCloseSeekbar).map { editor.seek(it).progress })
        assertEquals(listOf("Close < 600", "Open > 1000", "Open > 24.0", "5 minutes", "15 minutes", "10 minutes", "Open"),
            listOf(R.id.co2CloseText, R.id.co2OpenText, R.id.temperatureOpenText, R.id.noiseTimerText,
                R.id.openTimerText, R.id.closeTimerText, R.id.manualOpenCloseText).map { editor.v<TextView>(it).text.toString() })
        assertTrue(editor.checked(R.id.co2CloseToggle) && editor.checked(R.id.temperatureOpenToggle))
        assertFalse(editor.checked(R.id.manualToggle))

        // The noise minute picker: 12 minutes chosen and confirmed.
        editor.v<View>(R.id.noiseTimerText).performClick()
        // The minute picker is a plain dialog, not a MaterialDialog, so it is taken as the latest
        // dialog.
        val picker = ShadowDialog.getLatestDialog()
        val minutes = picker.findViewById<ListView>(R.id.options1)
        // The stored 5 minutes sit at position 4, so item i stands for i + 1 minutes. Clicking
        // item 11 chooses 12.
        assertEquals(4, minutes.checkedItemPosition)
        minutes.performItemClick(null, 11, 11L)
        picker.findViewById<Button>(R.id.btnSubmit).performClick()
        assertEquals("12 minutes", editor.v<TextView>(R.id.noiseTimerText).text.toString())

        // Progress 80 is saved as threshold 800.0, at 10 per step.
        editor.seek(R.id.co2CloseSeekbar).progress = 80
        editor.v<View>(R.id.co2OpenToggle).performClick()
        editor.v<EditText>(R.id.profileName).setText("Comfort plus")
        editor.v<View>(R.id.saveProfileButton).performClick()
        // A save under a new name is reported as a rename, and the breadcrumb follows the new
        // name.
        waitForToast("Profile renamed")
        val p = stored("Comfort plus")
        assertEquals(800.0, p.rules["s1"]!!.threshold, 0.0)
        assertEquals(listOf(1, 0, 1, 1), listOf("s1", "s2", "s3", "s4").map { p.rules[it]!!.state })
        assertEquals(12, p.rules["noise"]!!.holdTime)
        // The timer rule is saved as threshold 15.0 and hold time 10, matching the 15 and 10
        // minute labels above.
        assertEquals(15.0 to 10, p.rules["timer"]!!.threshold to p.rules["timer"]!!.holdTime)
        assertEquals("Kitchen > Profiles > Comfort plus", editor.v<TextView>(R.id.breadcrumb).text.toString())
    }

    @Test
    fun saveAsCopiesAndOpensTheCopyAndResetReloads() {
        room()
        val (_, editor) = editor(1)
        // Kept to show the copy gets a new id.
        val nightId = editor.profileId
        editor.v<View>(R.id.saveAsProfileButton).performClick()
        val d = dialog()
        d.getInputField().setText("Night copy")
        press(d, WhichButton.POSITIVE)
        waitFor("the copy") { editor.v<EditText>(R.id.profileName).text.toString() == "Night copy" }
        assertEquals(stored("Night copy").id, editor.profileId)
        // The editor switches to the copy, which carries Night's s2 threshold of 1200.
        assertEquals(1200.0, stored("Night copy").rules["s2"]!!.threshold, 0.0)
        assertTrue(nightId != editor.profileId)

        editor.seek(R.id.co2OpenSeekbar).progress = 150
        editor.v<View>(R.id.resetProfileButton).performClick()
        waitForToast("Profile reset")
        // The slider move was never saved, so reset reloads 120, the stored 1200 at 10 per step.
        waitFor("reloaded rules") { editor.seek(R.id.co2OpenSeekbar).progress == 120 }
    }

    @Test
    fun emptyNameIsRefusedCo2OpenStays100PpmAboveCloseAndTheTimerExcludesCloseRules() {
        room()
        val (_, editor) = editor(0)
        editor.v<EditText>(R.id.profileName).setText("")
        editor.v<View>(R.id.saveProfileButton).performClick()
        waitForToast("Fill name of the profile")
        // The empty name is refused before any request, so Comfort is unchanged on the server.
        assertTrue(server.profiles(server.rooms().single().id).any { it.name == "Comfort" })

        val close = editor.seek(R.id.co2CloseSeekbar)
        val open = editor.seek(R.id.co2OpenSeekbar)
        // The open slider stays 10 steps, 100 ppm, above the close one. Raising close to 95 pushes
        // open to 105, and lowering open to 70 pulls close to 60.
        close.progress = 95
        assertEquals(95 to 105, close.progress to open.progress)
        assertEquals("Open > 1050", editor.v<TextView>(R.id.co2OpenText).text.toString())
        open.progress = 70
        assertEquals(60 to 70, close.progress to open.progress)
        // Close set to 199 ends at 190, with open at 200.
        close.progress = 199
        assertEquals(190 to 200, close.progress to open.progress)
        // Open set to 30 ends at 50, with close at 40.
        open.progress = 30
        assertEquals(40 to 50, close.progress to open.progress)

        // Turning manual on switches the close rules off, and turning a close rule back on
        // switches manual off.
        editor.v<View>(R.id.manualToggle).performClick()
        assertFalse(editor.checked(R.id.co2CloseToggle) || editor.checked(R.id.temperatureCloseToggle))
        editor.v<View>(R.id.co2CloseToggle).performClick()
        assertFalse(editor.checked(R.id.manualToggle))
    }

    @Test
    fun roomWithoutStationOrDriveHidesAndDisablesThoseRules() {
        room(devices = false)
        val (_, editor) = editor(0, station = false)
        // Without a Station or a Drive, the sensor and manual sections and their labels are gone.
        for (id in listOf(R.id.co2TemperatureLayout, R.id.stationSensorsLabel, R.id.manualOpenCloseLayout, R.id.sensorLessLabel))
            assertEquals(View.GONE, editor.v<View>(id).visibility)
        assertFalse(editor.seek(R.id.co2CloseSeekbar).isEnabled || editor.seek(R.id.temperatureOpenSeekbar).isEnabled)
        assertFalse(editor.checked(R.id.co2CloseToggle) || editor.checked(R.id.temperatureOpenToggle))

        editor.v<View>(R.id.manualToggle).performClick()
        // Manual needs a Drive, so the toggle is refused with a toast and stays off.
        waitForToast("There is no connected Drive")
        assertFalse(editor.checked(R.id.manualToggle))
        // The open timer label opens no picker in this room, so the dialog count stays the same.
        val dialogs = ShadowDialog.getShownDialogs().size
        editor.v<View>(R.id.openTimerText).performClick()
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)

        editor.v<View>(R.id.saveProfileButton).performClick()
        // The name is unchanged, so the save is reported as a save, not a rename.
        waitForToast("Profile saved")
        val p = stored("Comfort")
        // Every listed rule is stored off, and s1 keeps its 600 threshold.
        assertEquals(listOf(0, 0, 0, 0, 0), listOf("s1", "s2", "s3", "s4", "timer").map { p.rules[it]!!.state })
        assertEquals(600.0, p.rules["s1"]!!.threshold, 0.0)
    }
}
