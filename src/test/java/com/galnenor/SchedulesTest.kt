/*
 * Robolectric tests of a room's schedule list. Each test seeds or reads the test server's
 * schedules for the room from room(), opens the automation page through schedules(), uses the add,
 * edit, toggle or delete controls, and then waits until the server record and the RecyclerView
 * rows agree. Adding and editing pass through two dialogs in order: a time picker first
 * (pickTime), then a days-and-profile dialog. Only the positive button of the second dialog saves.
 * Profiles are looked up on the server by name, so the checks compare profile ids rather than
 * spinner labels.
 */
package com.galnenor

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.customview.getCustomView
import com.galnenor.fragments.AutomationFragment
import com.galnenor.server.RoomRec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SchedulesTest : RoomButtonsTest() {
    /**
     * Day keys in a fixed order; filtering this list keeps results in week order, so list equality
     * in the checks does not depend on map order.
     */
    private val week = listOf("mon", "tue", "wed", "thu", "fri", "sat", "sun")
    /**
     * Monday to Friday, the first five keys of week.
     */
    private val workdays = week.take(5)

    /**
     * Opens the room's automation page and blocks until two profiles have loaded, because the add
     * and edit tests rely on spinner position 1 and on the profile "Night"; returns the activity
     * and the schedules list.
     */
    private fun schedules(): Pair<HomeActivity, RecyclerView> {
        val (home, screen) = fromRoomPage<AutomationFragment>(R.id.roomAutomationButton)
        waitFor("profiles") { screen.profiles.size == 2 }
        return home to screen.requireView().findViewById(R.id.automationsRv)
    }

    /** The time dialog: shows [expected], is set to [hour]:[minute] and continued to the days dialog. */
    private fun pickTime(expected: String, hour: Int, minute: Int) {
        val d = dialog()
        val picker = d.getCustomView() as TimePicker
        // Formats the picker the way schedules store time, e.g. hour 8 and minute 15 give "08:15",
        // to show the dialog opened at the expected time.
        assertEquals(expected, "%02d:%02d".format(picker.hour, picker.minute))
        picker.hour = hour
        picker.minute = minute
        // The positive button only moves on to the days dialog; the caller must fetch and press
        // that next dialog to save anything.
        press(d, WhichButton.POSITIVE)
    }

    /**
     * single throws if the room has no profile with this name or more than one, so a missing or
     * duplicated profile fails the test here.
     */
    private fun RoomRec.profile(name: String) = server.profiles(id).single { it.name == name }

    @Test
    fun addAsksTimeThenWeekdaysAndProfileAndCreatesTheSchedule() {
        val room = room()
        val (home, rv) = schedules()
        // A fresh room starts with no schedules.
        assertEquals(0, rows(rv).size)

        home.findViewById<View>(R.id.addButton).performClick()
        pickTime("00:00", 7, 30)
        val days = dialog()
        val view = days.getCustomView()
        // A new schedule starts with every day checked.
        assertTrue(week.all { view.findViewById<CheckBox>(dayId(it)).isChecked })
        view.findViewById<CheckBox>(R.id.sat).isChecked = false
        view.findViewById<CheckBox>(R.id.sun).isChecked = false
        // Position 1 must be "Night", as the saved profileId check below confirms.
        view.findViewById<Spinner>(R.id.profilesSpinner).setSelection(1)
        shadowOf(getMainLooper()).idle() // the spinner reports its choice from a posted call
        press(days, WhichButton.POSITIVE)

        // Saving is asynchronous, so the list is polled until the new server schedule appears as a
        // row.
        waitFor("the list") { rows(rv).size == 1 }
        val s = server.schedules(room.id).single()
        assertEquals("07:30", s.time)
        // With sat and sun unchecked, only the five workdays remain, in week order.
        assertEquals(workdays, week.filter { s.days[it] == true })
        assertEquals(room.profile("Night").id, s.profileId)
        // New schedules are saved switched on.
        assertTrue(s.active)
        val row = rows(rv).single()
        assertEquals("07:30" to "Night", text(row, R.id.time) to text(row, R.id.profileName))
        assertTrue(row.findViewById<CompoundButton>(R.id.automationToggle).isChecked)
    }

    @Test
    fun editKeepsItsIdOnOffStateAndProfile() {
        val room = room()
        // Seeded switched off, so the test can show that editing does not turn it on.
        val old = server.addSchedule(room.id, "08:15", workdays, room.profile("Night").id, active = false)
        val (_, rv) = schedules()
        waitFor("the list") { rows(rv).size == 1 }

        rows(rv).single().findViewById<View>(R.id.editAutomationButton).performClick()
        pickTime("08:15", 9, 5)
        val days = dialog()
        val view = days.getCustomView()
        // The days dialog is prefilled from the schedule: its workdays are checked and Night is at
        // spinner position 1.
        assertEquals(workdays, week.filter { view.findViewById<CheckBox>(dayId(it)).isChecked })
        assertEquals(1, view.findViewById<Spinner>(R.id.profilesSpinner).selectedItemPosition)
        view.findViewById<CheckBox>(R.id.mon).isChecked = false
        press(days, WhichButton.POSITIVE)

        // Waits on the server rather than the list, because the row still shows 08:15 until the
        // list reloads.
        waitFor("the change") { server.schedules(room.id).single().time == "09:05" }
        val s = server.schedules(room.id).single()
        // Editing updates the schedule in place under the same id instead of adding a new one.
        assertEquals(old.id, s.id)
        assertFalse(s.active)
        // With Monday unchecked, tue to fri remain.
        assertEquals(workdays.drop(1), week.filter { s.days[it] == true })
        assertEquals(room.profile("Night").id, s.profileId)
        waitFor("the list") { text(rows(rv).single(), R.id.time) == "09:05" }
    }

    @Test
    fun theSwitchTurnsTheScheduleOffAndOn() {
        val room = room()
        server.addSchedule(room.id, "06:00", week, room.profile("Night").id)
        val (_, rv) = schedules()
        waitFor("the list") { rows(rv).size == 1 }

        // A lambda rather than a stored view: each call fetches the current row, since the list
        // can rebind its rows after the server answers.
        val toggle = { rows(rv).single().findViewById<CompoundButton>(R.id.automationToggle) }
        assertTrue(toggle().isChecked)
        toggle().performClick()
        waitFor("off") { !server.schedules(room.id).single().active }
        // The switch shows the server's state only after the list reloads.
        waitFor("the list") { !toggle().isChecked }
        toggle().performClick()
        waitFor("on") { server.schedules(room.id).single().active }
        // Toggling changes only active; the time is kept.
        assertEquals("06:00", server.schedules(room.id).single().time)
    }

    @Test
    fun deleteAsksFirst() {
        val room = room()
        server.addSchedule(room.id, "06:00", week, room.profile("Night").id)
        val (_, rv) = schedules()
        waitFor("the list") { rows(rv).size == 1 }

        rows(rv).single().findViewById<View>(R.id.deleteAutomationButton).performClick()
        // Negative cancels; nothing is sent, so the schedule can be checked right away without
        // waiting.
        press(dialog(), WhichButton.NEGATIVE)
        assertEquals(1, server.schedules(room.id).size)
        rows(rv).single().findViewById<View>(R.id.deleteAutomationButton).performClick()
        press(dialog(), WhichButton.POSITIVE)
        // After confirming, the server deletes the schedule first and the list empties afterwards.
        waitFor("deleted") { server.schedules(room.id).isEmpty() }
        waitFor("the list") { rows(rv).isEmpty() }
    }

    /**
     * Maps a day key to its checkbox id; any unknown key falls through to sun.
     */
    private fun dayId(day: String) = when (day) {
        "mon" -> R.id.mon; "tue" -> R.id.tue; "wed" -> R.id.wed; "thu" -> R.id.thu
        "fri" -> R.id.fri; "sat" -> R.id.sat; else -> R.id.sun
    }
}
