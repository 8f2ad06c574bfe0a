/*
 * Robolectric tests of the device setup wizard. Each test reaches SetupActivity from a different
 * place: a room's devices page, a device's Wi-Fi reset, a drive button in a room with no Drive,
 * and the home setup entry with no room. The environment is faked through shared state.
 * Robolectric shadows grant permissions and switch Bluetooth on or off, and advertise() delivers a
 * BLE scan result to the registered scanner callback. The static BlufiDevice fields decide whether
 * the BluFi client connects, which networks it reports and which password joins. The helpers run
 * in wizard order: toWifiList goes from the QR step to the device's network list, joinHome sends a
 * password and finishDone checks the done screen.
 */
package com.galnenor

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import blufi.espressif.BlufiDevice
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.galnenor.helpers.AppConstant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The device setup wizard (SetupActivity), entered from the app's own buttons. */
class SetupTest : AppTest() {
    private val email = "ann@example.com"
    /**
     * The MAC carried in the QR code, which the server registers for the device.
     */
    private val mac = "24:0A:C4:00:00:01"
    /**
     * The Bluetooth address that advertise() reports and that BlufiDevice.address must equal for
     * the client to connect.
     */
    private val bleMac = "24:0A:C4:00:00:03"

    /**
     * BlufiDevice keeps its state in static fields; without this reset the next test would start
     * with a device in range, its networks and a joined SSID.
     */
    @After
    fun forgetDevice() = BlufiDevice.reset()

    private fun <T : View> Activity.view(id: Int): T {
        // Waits until the view exists and is shown, so a step's control is touched only once the
        // wizard has reached that step; the wait's label uses the resource entry name.
        waitFor("view ${resources.getResourceEntryName(id)}") { findViewById<View>(id)?.isShown == true }
        return findViewById(id)
    }

    private fun Activity.click(id: Int) = view<View>(id).performClick()

    private fun Activity.rows(id: Int = R.id.scanResults) = view<RecyclerView>(id).also {
        // Waits for at least one item, then measures and lays out the list at a fixed 1000 by 2000
        // size so its view holders exist; findViewHolderForAdapterPosition returns null for a list
        // that was never laid out.
        waitFor("rows") { (it.adapter?.itemCount ?: 0) > 0 }
        it.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 1000, 2000)
    }

    private fun Activity.tapRow(position: Int = 0, id: Int = R.id.scanResults) =
        rows(id).findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    private fun rowTitle(rv: RecyclerView, position: Int = 0) =
        rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.title).text.toString()

    /** Permissions granted, and the phone's Bluetooth on or off. */
    private fun bluetooth(on: Boolean): BluetoothAdapter {
        val app = RuntimeEnvironment.getApplication()
        // Grants fine location, Bluetooth scan and connect to the application, then sets the
        // adapter's enabled flag; the adapter is returned so a test can switch it on later.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(on)
        return adapter
    }

    /** The device answers the phone's Bluetooth LE scan. */
    private fun advertise(adapter: BluetoothAdapter) {
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        // RxAndroidBle starts the scan on its own thread, which may add it while the shadow's list is read
        waitFor("LE scan") { runCatching { scanner.scanCallbacks.isNotEmpty() }.getOrDefault(false) }
        // The advertised name "BLUFI_DEVICE" is also set on the device's shadow, so the found row
        // shows that title.
        val name = "BLUFI_DEVICE".toByteArray()
        // parseFromBytes is reached by reflection to build a ScanRecord from raw advertising bytes
        // that end with the name.
        val record = ScanRecord::class.java.getDeclaredMethod("parseFromBytes", ByteArray::class.java)
            .invoke(null, byteArrayOf(2, 1, 6, (name.size + 1).toByte(), 9) + name) as ScanRecord
        val device = adapter.getRemoteDevice(bleMac)
        shadowOf(device).setName("BLUFI_DEVICE")
        // The first registered scan callback gets one all-matches result with RSSI -40 and
        // timestamp 0.
        scanner.scanCallbacks.first().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, ScanResult(device, record, -40, 0L))
    }

    /** The device in range, seeing the network "Home" (password "secret"). */
    private fun deviceInRange() {
        // Setting the address puts the device in range so connect() succeeds; the one network
        // makes the device's Wi-Fi scan non-empty and lets "secret" join it.
        BlufiDevice.address = bleMac
        BlufiDevice.networks.add(BlufiDevice.Network("Home", -50, "secret"))
    }

    /** From the QR step: the code scanned, the instructions, the device found, connected and its Wi-Fi list shown. */
    private fun SetupActivity.toWifiList(qr: String) {
        // Permissions and Bluetooth are ready before the scan button, so these steps never take
        // the permission or enable branch.
        val adapter = bluetooth(true)
        click(R.id.scanButton)
        // The QR scanner is started for a result, and the test answers it directly with the code
        // in the SCAN_RESULT extra.
        val scan = shadowOf(this).nextStartedActivityForResult
        assertEquals(AppConstant.QRCODE_SCAN, scan.requestCode)
        shadowOf(this).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", qr))
        // Each instruction step is passed by its button in order; each click first waits for its
        // button to be shown.
        click(R.id.nextButtonElectricity)
        click(R.id.nextButtonTurnOn)
        click(R.id.nextButton)
        click(R.id.goToSettingsButton)
        // The scan is answered only after the settings button, once the wizard's Bluetooth search
        // has begun.
        advertise(adapter)
        assertEquals("BLUFI_DEVICE", rowTitle(rows()))
        // The device is put in range after its row appears, so the tap that follows connects.
        deviceInRange()
        tapRow()
        click(R.id.wifiNetworks)
        assertEquals("Home", rowTitle(rows()))
    }

    /** Taps the network "Home" and connects with [password]. */
    private fun Activity.joinHome(password: String) {
        tapRow()
        // The password prompt is the latest dialog; its input field and positive button are used
        // directly.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.getInputField().setText(password)
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
    }

    private fun Activity.finishDone(title: String) {
        assertEquals(title, view<TextView>(R.id.titleDone).text.toString())
        click(R.id.finishButtonDevice)
        // Finishing the done screen closes the setup activity.
        assertTrue(isFinishing)
    }

    /** Home -> the first room's devices page. */
    private fun devicesPage(): HomeActivity {
        val home = openHome(email)
        val devices = home.view<View>(R.id.roomDevicesButton)
        // The devices button counts as ready only once the loaded room has set a click listener on
        // it.
        waitFor("room loaded") { devices.hasOnClickListeners() }
        devices.performClick()
        return home
    }

    @Test
    fun stationAddedToARoomFromItsDevicesPage() {
        server.createAccount(email, "secret1")
        // The device found through this room's page is registered to this room, as the last check
        // shows.
        val room = server.addRoom(email, "Kitchen")
        val home = devicesPage()
        home.click(R.id.addButton)
        val setup = next(home, SetupActivity::class.java)
        // The QR code's JSON gives the device type and MAC that the server records.
        setup.toWifiList("""{"type":"Station","mac":"$mac"}""")
        setup.joinHome("secret")
        setup.finishDone("Your Station is ready")
        assertEquals("Home", BlufiDevice.joinedSsid)
        val device = server.devices(room.id).single()
        assertEquals("Station" to mac, device.type to device.mac)
    }

    @Test
    fun wifiResetFromDeviceSettingsRegistersNothing() {
        server.createAccount(email, "secret1")
        val room = server.addRoom(email, "Kitchen")
        // A device already registered; resetting its Wi-Fi must neither add nor move it.
        val drive = server.addDevice(room.id, "Drive", mac)
        val home = devicesPage()
        home.tapRow(0, R.id.devicesRv)
        home.click(R.id.resetWifiButton)
        val setup = next(home, SetupActivity::class.java)
        // Entering through the reset button shows the reset title.
        assertEquals(setup.getString(R.string.setup_title_reset), setup.view<TextView>(R.id.setupTitle).text.toString())

        // Permissions, then Bluetooth are asked for; refused, the user stays on the step
        setup.click(R.id.nextButton)
        val asked = shadowOf(setup).lastRequestedPermission
        assertEquals(AppConstant.LOCATION_REQUEST, asked.requestCode)
        // Every requested permission is refused.
        setup.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertTrue(ShadowToast.showedToast("Location and Bluetooth permissions are needed to find the device"))
        // Permissions are granted now but Bluetooth is off, so the next press asks for it to be
        // enabled.
        val adapter = bluetooth(false)
        setup.click(R.id.nextButton)
        val enable = shadowOf(setup).nextStartedActivityForResult
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE to AppConstant.BLUETOOTH_REQUEST, enable.intent.action to enable.requestCode)
        shadowOf(setup).receiveResult(enable.intent, Activity.RESULT_CANCELED, null)
        assertTrue(ShadowToast.showedToast("Turn on Bluetooth to set up the device"))
        setup.click(R.id.nextButton)
        // The adapter is switched on before the result arrives, so the activity finds Bluetooth on
        // when it continues.
        shadowOf(adapter).setEnabled(true)
        shadowOf(setup).receiveResult(shadowOf(setup).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        setup.click(R.id.goToSettingsButton)

        // Nothing answers the scan for a while; then found but not in range, then seeing no network
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS)
        assertTrue(ShadowToast.showedToast("No device found. Activate the device's Bluetooth and keep the phone close to it"))
        advertise(adapter)
        setup.tapRow()
        // The client reports -4001 because BlufiDevice.address is still null after the reset.
        waitForToast("Could not connect with the device (-4001)")
        // Only the address is set, with no networks, so the connection works but the Wi-Fi scan
        // comes back empty.
        BlufiDevice.address = bleMac
        setup.tapRow()
        setup.click(R.id.wifiNetworks)
        waitForToast("The device found no Wi-Fi networks")
        deviceInRange()
        // With a network added, the same step's button scans again and lists Home.
        setup.click(R.id.wifiNetworks)
        setup.joinHome("secret")
        setup.finishDone("Your Drive is on the new Wi-Fi")
        assertEquals("Home", BlufiDevice.joinedSsid)
        // The room still holds only the original device id, so the reset registered nothing.
        assertEquals(listOf(drive.id), server.devices(room.id).map { it.id })
    }

    @Test
    fun refusedWifiAndServerErrorKeepTheUserOnTheStep() {
        server.createAccount(email, "secret1")
        val room = server.addRoom(email, "Kitchen")
        // The same MAC is already registered in another room, so the server refuses it at the end.
        server.addDevice(server.addRoom(email, "Attic").id, "Drive", mac)
        val home = openHome(email)
        // A drive state button in a room without a Drive offers to add one
        home.click(R.id.autoButton)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        val setup = next(home, SetupActivity::class.java)
        // The room with no Drive passes its id to the wizard.
        assertEquals(room.id, setup.intent.getIntExtra("roomId", 0))
        setup.toWifiList("""{"type":"Drive","mac":"$mac"}""")

        // A wrong password makes BlufiDevice.configure return CODE_CONF_ERR_POST_STA; the wizard
        // stays on the network list and nothing is joined.
        setup.joinHome("wrong")
        waitForToast("The device could not join the Wi-Fi. Check the password and try again")
        assertEquals("Home", rowTitle(setup.rows()))
        assertNull(BlufiDevice.joinedSsid)

        // The device joins, but its MAC is registered elsewhere: the server's message, no done screen
        setup.joinHome("secret")
        waitForToast("This device is already registered")
        // The done screen's finish button never appears, while the scan results list is still
        // there.
        assertNull(setup.findViewById(R.id.finishButtonDevice))
        assertNotNull(setup.findViewById(R.id.scanResults))
        assertTrue(server.devices(room.id).isEmpty())
    }

    @Test
    fun withNoRoomKnownTheRoomIsChosenFirst() {
        server.createAccount(email, "secret1")
        server.addRoom(email, "Kitchen")
        val bedroom = server.addRoom(email, "Bedroom")
        // Home's setup entry with no room known (as the add-room screen passes when its picture file is gone)
        val home = openHome(email)
        home.openSetupActivity(0)
        val setup = next(home, SetupActivity::class.java)
        // A roomId of 0 in the intent means no room is known.
        assertEquals(0, setup.intent.getIntExtra("roomId", -1))

        // Waits for the room list so the first continue is pressed with no room chosen.
        setup.rows(R.id.roomsRv)
        setup.click(R.id.continueButton)
        assertTrue(ShadowToast.showedToast("Choose a room"))
        // Bedroom was added second, so it is row 1.
        assertEquals("Bedroom", rowTitle(setup.rows(R.id.roomsRv), 1))
        setup.tapRow(1, R.id.roomsRv)
        setup.click(R.id.continueButton)

        // A code that is not a device's keeps the user on the QR step
        setup.click(R.id.scanButton)
        // A result that is not device JSON is refused on the QR step; toWifiList then scans again
        // from that same step.
        shadowOf(setup).receiveResult(shadowOf(setup).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "https://example.com"))
        assertTrue(ShadowToast.showedToast("This QR code does not belong to a device"))
        setup.toWifiList("""{"type":"Station","mac":"$mac"}""")
        setup.joinHome("secret")
        setup.finishDone("Your Station is ready")
        // The device is registered in the room chosen in the wizard.
        assertEquals(mac, server.devices(bedroom.id).single().mac)
    }
}
