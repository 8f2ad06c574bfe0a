/*
 * Tests the room's device list and the device settings screen. Before each test the server gets
 * one account with a room named "Kitchen" and three devices. Helpers open the list from the room
 * page's devices button and tap a row to reach settings. The tests then compare labels, icons,
 * visibility and toasts, and read the server's devices and settings after each edit. They also
 * cover a shared room, failed loads, deletion, the light indicator and the Wi-Fi reset.
 */
package com.galnenor

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.galnenor.fragments.DeviceSettingsFragment
import com.galnenor.fragments.HomeFragment
import com.galnenor.fragments.RoomDevicesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class DevicesTest : AppTest() {
    private val ann = "ann@example.com"
    /**
     * The id of the room created in kitchen(), used for all server paths and checks.
     */
    private var room = 0

    @Before
    fun kitchen() {
        server.createAccount(ann, "secret1")
        room = server.addRoom(ann, "Kitchen").id
        // The Station has a reading with rssi -50; the Drive named "Window" has a reading with
        // rssi -95; the last Drive has no name and no reading.
        val station = server.addDevice(room, "Station", "AA:00:00:00:00:01")
        server.addReading(station.id, mapOf("rssi" to -50, "co2" to 700))
        server.addReading(server.addDevice(room, "Drive", "AA:00:00:00:00:02", "Window").id, mapOf("rssi" to -95))
        server.addDevice(room, "Drive", "AA:00:00:00:00:03")
    }

    /** The devices list of the room, from the room page's devices button; its rows once loaded. */
    private fun openDevices(home: HomeActivity, count: Int = server.devices(room).size): List<View> {
        // If the list is already visible, for example after going back from device settings,
        // navigation is skipped and only the wait below runs.
        if (home.fragment("RoomDevices")?.isVisible != true) {
            // The button is tapped only once the home screen's rooms pagination has exactly two
            // children.
            waitFor("Home") { (home.fragment("Home") as? HomeFragment)?.view?.findViewById<ViewGroup>(R.id.roomsPagination)?.childCount == 2 }
            home.findViewById<View>(R.id.roomDevicesButton).performClick()
        }
        lateinit var rv: RecyclerView
        waitFor("devices list") {
            val v = (home.fragment("RoomDevices") as? RoomDevicesFragment)?.takeIf { it.isVisible }?.view
            // The wait ends only when the adapter holds count items, so after adding or deleting
            // devices the caller passes the new count.
            v?.findViewById<RecyclerView>(R.id.devicesRv)?.also { rv = it }?.adapter?.itemCount == count
        }
        return rows(rv)
    }

    /** Taps the device's row and returns the device settings screen. */
    private fun openDevice(home: HomeActivity, index: Int): View {
        openDevices(home)[index].performClick()
        // Found by tag once its view exists, which happens after the transaction runs on the main
        // looper.
        waitFor("device settings") { (home.fragment("DeviceSettings") as? DeviceSettingsFragment)?.view != null }
        return home.fragment("DeviceSettings")!!.requireView()
    }

    /**
     * Reads a TextView's text inside this row or screen by id.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun roomDevicesListNamesMacSignalAndStatus() {
        val home = openHome(ann)
        val rows = openDevices(home)
        assertEquals("Kitchen > Devices", home.fragment("RoomDevices")!!.requireView().text(R.id.breadcrumb))
        // Unnamed devices are numbered by their position among devices of the same type: the
        // unnamed Drive is second of two Drives, so it shows as "Drive 2" even though the first
        // one has a name.
        assertEquals(listOf("Station 1", "Window", "Drive 2"), rows.map { it.text(R.id.name) })
        assertEquals("MAC Address: AA:00:00:00:00:03", rows[2].text(R.id.macAddress))
        // The icon's resource id is compared; rssi -50 gives wifi_good and -95 gives wifi_bad. The
        // third device has no reading, so only the first two rows are checked.
        val signal = rows.take(2).map { shadowOf(it.findViewById<ImageView>(R.id.deviceRssi).drawable).createdFromResId }
        assertEquals(listOf(R.drawable.wifi_good, R.drawable.wifi_bad), signal)
        rows.forEach { assertEquals(View.VISIBLE, it.findViewById<View>(R.id.deviceStatus).visibility) }

        // Pull to refresh (the spinner's listener, which Robolectric's undrawn animation never calls)
        server.addDevice(room, "Station", "AA:00:00:00:00:04", "Hall sensor")
        val swipe = home.fragment("RoomDevices")!!.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
        pullToRefresh(swipe)
        // The fourth row has a name of its own, so it is not numbered.
        assertEquals("Hall sensor", openDevices(home, 4)[3].text(R.id.name))
        // The spinner must stop once the reload finishes.
        assertFalse(swipe.isRefreshing)
    }

    @Test
    fun aFailedListLoadSaysSoStopsTheSpinnerAndTheAddButtonKeepsTheRoom() {
        val home = openHome(ann)
        openDevice(home, 0)
        server.breakCalls("/v2/rooms/$room", 502)
        home.onBackPressed()
        // The list reload after going back hits the broken path and shows the general message.
        waitForToast("Error while processing the request")
        home.findViewById<View>(R.id.addButton).performClick()
        // The add button still carries the room id even though the list failed to load.
        assertEquals(room, shadowOf(home).nextStartedActivity.getIntExtra("roomId", -1))

        // With the status changed to 0, the refresh is expected to fail with the list's own
        // message instead of the general one.
        server.breakCalls("/v2/rooms/$room", 0)
        val swipe = home.fragment("RoomDevices")!!.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
        pullToRefresh(swipe)
        waitForToast("Error while loading the room devices")
        // A failed refresh must also stop the spinner.
        assertFalse(swipe.isRefreshing)
    }

    @Test
    fun deviceSettingsShowTheDeviceAndRenameIt() {
        val home = openHome(ann)
        val settings = openDevice(home, 0)
        assertEquals("Station 1", settings.text(R.id.deviceName))
        assertEquals("Kitchen", settings.text(R.id.selectedRoomName))
        // Maps each information row's title to its value.
        val info = rows(settings.findViewById(R.id.deviceInformationRv)).associate { it.text(R.id.infoTitle) to it.text(R.id.infoValue) }
        assertEquals("AA:00:00:00:00:01", info["MAC Address"])
        assertEquals("Station", info["Type"])
        assertEquals("online", info["Status"])

        type(settings.findViewById(R.id.deviceName), "")
        settings.findViewById<View>(R.id.saveDeviceButton).performClick()
        // An empty name is rejected on the screen and nothing is sent to the server.
        waitForToast("Device name is empty!")
        type(settings.findViewById(R.id.deviceName), "Shelf sensor")
        settings.findViewById<View>(R.id.saveDeviceButton).performClick()
        waitForToast("Device saved")
        assertEquals("Shelf sensor", server.devices(room)[0].name)
    }

    @Test
    fun aSharedRoomsDeviceIsRenamedThroughTheSharedService() {
        // Bob gets the room as an accepted share, so it appears on his home screen.
        server.createAccount("bob@example.com", "secret1")
        server.shareRoom(room, "bob@example.com", accepted = true)
        val settings = openDevice(openHome("bob@example.com"), 1)
        assertEquals("Window", settings.text(R.id.deviceName))
        type(settings.findViewById(R.id.deviceName), "Big window")
        settings.findViewById<View>(R.id.saveDeviceButton).performClick()
        waitForToast("Device saved")
        // The rename reaches the owner's device, at the same index as on Ann's list.
        assertEquals("Big window", server.devices(room)[1].name)
    }

    @Test
    fun deleteTheDeviceAfterConfirmingReturnsToTheRefreshedList() {
        val home = openHome(ann)
        openDevice(home, 1)
        val delete = home.findViewById<View>(R.id.topDeleteButton)
        // The delete button sits in the activity's top bar and is shown while device settings are
        // open.
        assertEquals(View.VISIBLE, delete.visibility)
        delete.performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        waitForToast("Device deleted")
        assertEquals(listOf("AA:00:00:00:00:01", "AA:00:00:00:00:03"), server.devices(room).map { it.mac })
        // With "Window" gone, the unnamed Drive is now the only Drive, so it shows as "Drive 1"
        // instead of "Drive 2".
        assertEquals(listOf("Station 1", "Drive 1"), openDevices(home, 2).map { it.text(R.id.name) })
    }

    @Test
    fun theLightIndicatorShowsAndSavesTheAccountDimmer() {
        val home = openHome(ann)
        val settings = openDevice(home, 0)
        val seekBar = settings.findViewById<SeekBar>(R.id.lightIndicatorSeekbar)
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.lightIndicatorLayout).visibility)
        // 50 is the account's dimmer value, loaded asynchronously into the indicator.
        waitFor("dimmer shown") { settings.text(R.id.lightIndicatorValue) == "50%" }
        assertEquals(50, seekBar.progress)

        // The touch callbacks are called by hand around the progress change; the save is expected
        // to follow the end of the touch.
        val listener = shadowOf(seekBar).onSeekBarChangeListener
        listener.onStartTrackingTouch(seekBar)
        seekBar.progress = 80
        listener.onStopTrackingTouch(seekBar)
        waitForToast("Light indicator saved")
        assertEquals("80%", settings.text(R.id.lightIndicatorValue))
        // The device screen saves the dimmer as an account setting, not as a setting of the
        // device.
        assertEquals(80, server.settings(ann)["dimmer"])
    }

    @Test
    fun resetWifiOpensSetupForTheDriveWhichHasNoLightIndicator() {
        val home = openHome(ann)
        val settings = openDevice(home, 2)
        assertEquals("Drive 2", settings.text(R.id.deviceName))
        // The Drive type gets no light indicator, unlike the Station in the test above.
        assertEquals(View.GONE, settings.findViewById<View>(R.id.lightIndicatorLayout).visibility)
        settings.findViewById<View>(R.id.resetWifiButton).performClick()
        val setup = shadowOf(home).nextStartedActivity
        assertEquals(SetupActivity::class.java.name, setup.component?.className)
        assertEquals(room, setup.getIntExtra("roomId", -1))
        // Setup receives the room, the device's MAC and its type, so that device can be set up
        // again.
        assertEquals("AA:00:00:00:00:03", setup.getStringExtra("deviceMac"))
        assertEquals("Drive", setup.getStringExtra("deviceType"))
    }
}
