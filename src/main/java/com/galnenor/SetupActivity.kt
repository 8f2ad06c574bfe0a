/*
 * Walks the user through setting up a device one step at a time, replacing the single child of
 * setupContainer with each step's layout. Control moves through click listeners and result
 * callbacks. The QR result fills device and deviceMac, and the permission and Bluetooth-enable
 * results lead to the BLE scan. A tap on a scan result opens a BluFi connection whose callback
 * drives the Wi-Fi scan and configuration, and success then either registers the device over the
 * API or ends. roomId, device, deviceMac and resetWifi are set early and read by later steps,
 * while scanDisposable, blufiClient and handler hold running work that onDestroy stops.
 */
package com.galnenor

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import blufi.espressif.BlufiCallback
import blufi.espressif.BlufiClient
import blufi.espressif.params.BlufiConfigureParams
import blufi.espressif.params.BlufiParameter
import blufi.espressif.response.BlufiScanResult
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.galnenor.adapters.BluetoothScanResultsAdapter
import com.galnenor.adapters.WifiScanResultsAdapter
import com.galnenor.databinding.ActivitySetupBinding
import com.galnenor.databinding.FragmentChooseRoomBinding
import com.galnenor.databinding.LayoutDevicesListBinding
import com.galnenor.databinding.LayoutPhoneTurnOnBluetoothBinding
import com.galnenor.databinding.LayoutSetupStationDeviceDoneBinding
import com.galnenor.databinding.LayoutStationConnectToElectricityBinding
import com.galnenor.databinding.LayoutStationDeviceActivateBluetoothBinding
import com.galnenor.databinding.LayoutStationDeviceConnectedBluetoothBinding
import com.galnenor.databinding.LayoutStationDeviceTurnOnBinding
import com.galnenor.databinding.LayoutStationScanQrBinding
import com.galnenor.helpers.AppConstant
import com.galnenor.helpers.Helper
import com.galnenor.helpers.MGProgressDialog
import com.galnenor.helpers.MGToast
import com.galnenor.objects.Rooms
import com.galnenor.objects.RoomsData
import com.polidea.rxandroidble2.scan.ScanResult
import com.polidea.rxandroidble2.scan.ScanSettings
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.galnenor.objects.Device as RoomDevice

/**
 * The device setup wizard. Each step's layout is shown in turn in setupContainer:
 * choose room (only when roomId is 0), scan the device's QR code, connect to electricity, turn on,
 * permissions and phone Bluetooth, activate the device's Bluetooth, Bluetooth LE scan,
 * connect over BluFi, the device's Wi-Fi networks, password and configure, register the device in
 * the room (skipped when only the Wi-Fi is reset) and done.
 *
 * Extras: roomId; for a Wi-Fi reset also deviceMac and deviceType, which skip the room and QR
 * steps and start at the Bluetooth step.
 *
 * The QR code holds JSON with the device kind and its MAC, e.g.
 * {"type":"Station","mac":"24:0A:C4:00:00:01"}; the scanner returns it in the "SCAN_RESULT" extra.
 * Errors show a message and leave the user on the step.
 */
class SetupActivity : AppCompatActivity() {
    /**
     * The two device kinds. readQrCode matches a code's type against these names ignoring case,
     * and the name is sent as the type when registering and shown in step titles.
     */
    enum class Device { Station, Drive }

    private lateinit var binding: ActivitySetupBinding
    /**
     * One dialog shared by the room load, Wi-Fi scan, configure and register steps; each of their
     * callbacks dismisses it before acting on the result.
     */
    private val progressDialog = MGProgressDialog()
    /**
     * Main-thread handler that carries only the delayed no-device message; connectToDevice and
     * onDestroy clear all of its callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 0 means no room is chosen yet; set from the extra or the choose-room step and sent as the
     * room in registerDevice.
     */
    private var roomId = 0
    /**
     * True only when both the deviceMac and deviceType extras are present; then a successful Wi-Fi
     * configure goes straight to showDone without registering.
     */
    private var resetWifi = false
    private var device = Device.Station
    /**
     * Set from the extra or from the QR code and read only when the device is registered.
     */
    private var deviceMac: String? = null

    /**
     * The running BLE scan subscription; disposed before a new scan starts, when a device is
     * tapped and in onDestroy.
     */
    private var scanDisposable: Disposable? = null
    /**
     * At most one BluFi connection is held: connectToDevice closes any previous one, and showDone
     * closes and clears it.
     */
    private var blufiClient: BlufiClient? = null
    /**
     * Kept so onError can hide the connecting label; cleared in onGattPrepared once the list is no
     * longer shown.
     */
    private var bluetoothDevicesStep: LayoutDevicesListBinding? = null
    /**
     * Adapter of the Wi-Fi list currently shown, filled by onDeviceScanResult.
     */
    private var wifiAdapter: WifiScanResultsAdapter? = null

    override fun attachBaseContext(newBase: Context?) {
        // Ignore the system font scale
        val override = Configuration(newBase?.resources?.configuration)
        // For example, a system font scale of 1.3 still lays text out at 1.0 in this activity.
        override.fontScale = 1.0f
        // applyOverrideConfiguration may only be called before the context's resources are first
        // requested, so it comes before super.attachBaseContext.
        applyOverrideConfiguration(override)
        super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        binding = ActivitySetupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.colorPrimaryDark)

        // A missing roomId extra reads as 0, which later sends the user to the room chooser.
        roomId = intent.getIntExtra("roomId", 0)
        val mac = intent.getStringExtra("deviceMac")
        val type = intent.getStringExtra("deviceType")

        // Both extras are needed for the reset path; with only one of them the normal setup runs.
        if (mac != null && type != null) {
            // Known device: only its Wi-Fi is set again, same type rule as RoomDevicesAdapter
            resetWifi = true
            deviceMac = mac
            // Any other type, in any case, becomes Drive: "STATION" gives Station and "fan" gives
            // Drive.
            device = if (type.lowercase() == "station") Device.Station else Device.Drive
            binding.setupTitle.setText(R.string.setup_title_reset)
            // A reset starts at the phone Bluetooth step, skipping room choice, QR scan,
            // electricity and turn-on.
            showPhoneBluetooth()
        } else if (roomId == 0) {
            showChooseRoom()
        } else {
            showScanQr()
        }
    }

    /**
     * Stops the pending no-device message, the BLE scan and the BluFi connection that the steps
     * may have started.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        scanDisposable?.dispose()
        blufiClient?.close()
    }

    //region steps
    private fun showChooseRoom() {
        // Each step starts by clearing the container, so only one step layout is shown at a time.
        binding.setupContainer.removeAllViews()
        val step = FragmentChooseRoomBinding.inflate(layoutInflater, binding.setupContainer, true)
        step.roomsRv.layoutManager = LinearLayoutManager(this)

        // Rooms load asynchronously; the list has no adapter until the answer arrives.
        val call = Helper.getApiServiceV2().getRoomsV2()
        progressDialog.show(this, "Please wait...")
        call.enqueue(object : Callback<RoomsData> {
            override fun onResponse(call: Call<RoomsData>, response: Response<RoomsData>) {
                progressDialog.dismiss()
                // The dialog is dismissed first, then the callback stops if the activity is gone,
                // since its views are no longer shown.
                if (isDestroyed) return
                if (response.isSuccessful) {
                    val rooms = response.body()!!.data
                    // Clears any selection carried in the data, so the list opens with no room
                    // chosen and Continue needs a tap.
                    rooms.forEach { it.selected = false }
                    step.roomsRv.adapter = ChooseRoomAdapter(rooms)
                    if (rooms.isEmpty()) MGToast.showToast(this@SetupActivity, "Add a room first")
                } else {
                    showErrorMessage(response)
                }
            }

            override fun onFailure(call: Call<RoomsData>, t: Throwable) {
                progressDialog.dismiss()
                MGToast.showToast(this@SetupActivity, "Error while loading the rooms")
            }
        })

        step.continueButton.setOnClickListener {
            // Reads the selection from the adapter; before the rooms arrive there is no adapter,
            // so this gives null and the user is asked to choose.
            val room = (step.roomsRv.adapter as? ChooseRoomAdapter)?.rooms?.find { it.selected }
            if (room == null) {
                MGToast.showToast(this, "Choose a room")
            } else {
                roomId = room.id
                showScanQr()
            }
        }
    }

    private fun showScanQr() {
        binding.setupContainer.removeAllViews()
        val step = LayoutStationScanQrBinding.inflate(layoutInflater, binding.setupContainer, true)
        step.scanButton.setOnClickListener {
            // A QR code scanner answers with the code's text in the "SCAN_RESULT" extra
            val intent = Intent("com.google.zxing.client.android.SCAN")
            intent.putExtra("SCAN_MODE", "QR_CODE_MODE")
            try {
                // QRCODE_SCAN routes the scanner's answer to the QR branch of onActivityResult.
                startActivityForResult(intent, AppConstant.QRCODE_SCAN)
            } catch (e: ActivityNotFoundException) {
                // Without an app that handles the scan action, the user stays on this step.
                MGToast.showToast(this, "No QR code scanner found")
            }
        }
    }

    /**
     * Electricity, turn-on and phone Bluetooth follow each other by button taps only; nothing is
     * checked in between.
     */
    private fun showConnectToElectricity() {
        binding.setupContainer.removeAllViews()
        val step = LayoutStationConnectToElectricityBinding.inflate(layoutInflater, binding.setupContainer, true)
        step.nextButtonElectricity.setOnClickListener { showTurnOn() }
    }

    private fun showTurnOn() {
        binding.setupContainer.removeAllViews()
        val step = LayoutStationDeviceTurnOnBinding.inflate(layoutInflater, binding.setupContainer, true)
        step.nextButtonTurnOn.setOnClickListener { showPhoneBluetooth() }
    }

    private fun showPhoneBluetooth() {
        binding.setupContainer.removeAllViews()
        val step = LayoutPhoneTurnOnBluetoothBinding.inflate(layoutInflater, binding.setupContainer, true)
        // The activate-Bluetooth step appears only after checkPermissions and checkBluetooth find
        // everything in place.
        step.nextButton.setOnClickListener { checkPermissions() }
    }

    private fun showActivateBluetooth() {
        binding.setupContainer.removeAllViews()
        val step = LayoutStationDeviceActivateBluetoothBinding.inflate(layoutInflater, binding.setupContainer, true)
        // This button starts the BLE scan step.
        step.goToSettingsButton.setOnClickListener { showBluetoothDevices() }
    }

    private fun showBluetoothDevices() {
        binding.setupContainer.removeAllViews()
        val step = LayoutDevicesListBinding.inflate(layoutInflater, binding.setupContainer, true)
        step.connectingWithDeviceLabel.visibility = View.GONE
        bluetoothDevicesStep = step
        // A tap on a row calls connectToDevice with that scan result and this step's binding.
        val adapter = BluetoothScanResultsAdapter(device) { connectToDevice(it, step) }
        step.scanResults.layoutManager = LinearLayoutManager(this)
        step.scanResults.adapter = adapter

        // Disposing first keeps a single scan running if this step is shown again.
        scanDisposable?.dispose()
        // Low-latency scan; results and errors move to the UI thread before they touch the adapter
        // or show a toast.
        scanDisposable = GalneNor.rxBleClient
            .scanBleDevices(ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build())
            .subscribe(
                { result -> runOnUiThread { adapter.addScanResult(result) } },
                { t -> runOnUiThread { MGToast.showToast(this, "Bluetooth scan failed: ${t.message}") } }
            )

        // The scan goes on; the message only tells that nothing answered yet
        handler.postDelayed({
            // Checked SCAN_TIMEOUT (15000 ms) after the step opens, so the message shows 15 s
            // later only if the list is still empty.
            if (adapter.itemCount == 0) {
                MGToast.showToast(this, "No device found. Activate the device's Bluetooth and keep the phone close to it")
            }
        }, SCAN_TIMEOUT)
    }

    /**
     * Reached from onGattPrepared, and again from onDeviceScanResult when the device reports no
     * networks.
     */
    private fun showConnectedBluetooth() {
        binding.setupContainer.removeAllViews()
        val step = LayoutStationDeviceConnectedBluetoothBinding.inflate(layoutInflater, binding.setupContainer, true)
        step.wifiNetworks.setOnClickListener { showWifiNetworks() }
    }

    private fun showWifiNetworks() {
        binding.setupContainer.removeAllViews()
        val step = LayoutDevicesListBinding.inflate(layoutInflater, binding.setupContainer, true)
        // Same list layout as the Bluetooth step, here with the label used as a heading.
        step.connectingWithDeviceLabel.visibility = View.VISIBLE
        step.connectingWithDeviceLabel.text = "Choose the Wi-Fi network for your ${device.name}"
        val adapter = WifiScanResultsAdapter { askWifiPassword(it) }
        step.scanResults.layoutManager = LinearLayoutManager(this)
        step.scanResults.adapter = adapter
        wifiAdapter = adapter

        // The dialog stays until onDeviceScanResult dismisses it; the scan request goes over the
        // connection opened in connectToDevice.
        progressDialog.show(this, "Searching Wi-Fi networks...")
        blufiClient?.requestDeviceWifiScan()
    }

    private fun showDone() {
        // The BluFi link is closed and cleared before the final layout, as no later step uses it.
        blufiClient?.close()
        blufiClient = null
        binding.setupContainer.removeAllViews()
        val step = LayoutSetupStationDeviceDoneBinding.inflate(layoutInflater, binding.setupContainer, true)
        // For example, a new Station shows "Your Station is ready" and a reset Drive shows "Your
        // Drive is on the new Wi-Fi".
        step.titleDone.text = if (resetWifi) "Your ${device.name} is on the new Wi-Fi" else "Your ${device.name} is ready"
        step.finishButtonDevice.setOnClickListener { finish() }
    }
    //endregion

    //region results
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            AppConstant.QRCODE_SCAN -> {
                // A cancelled scan leaves the user on the QR step.
                if (resultCode != RESULT_OK) return
                // readQrCode writes device and deviceMac only for a valid code, so a bad code
                // changes neither.
                if (readQrCode(data?.getStringExtra("SCAN_RESULT"))) {
                    showConnectToElectricity()
                } else {
                    MGToast.showToast(this, "This QR code does not belong to a device")
                }
            }
            AppConstant.BLUETOOTH_REQUEST -> {
                // Once the user turns Bluetooth on from the system request, the flow goes on to
                // the device's Bluetooth step.
                if (resultCode == RESULT_OK) showActivateBluetooth()
                else MGToast.showToast(this, "Turn on Bluetooth to set up the device")
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == AppConstant.LOCATION_REQUEST) {
            // Every requested permission must be granted; an empty result, as when the request is
            // interrupted, counts as denied.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                checkBluetooth()
            } else {
                MGToast.showToast(this, "Location and Bluetooth permissions are needed to find the device")
            }
        }
    }

    /**
     * Reads {"type": "Station"|"Drive", "mac": "..."}; false when the text is not such a code.
     */
    private fun readQrCode(text: String?): Boolean {
        if (text == null) return false
        return try {
            val json = JSONObject(text)
            // Matching ignores case, so "station" and "DRIVE" are accepted; any other type gives
            // null.
            val kind = Device.values().find { it.name.equals(json.getString("type"), true) }
            // getString throws when the key is missing, which lands in the catch below.
            val mac = json.getString("mac")
            // An empty mac is rejected as well: {"type":"drive","mac":""} gives false and keeps
            // the previous device.
            if (kind == null || mac.isEmpty()) {
                false
            } else {
                // Both fields are written only after both checks pass.
                device = kind
                deviceMac = mac
                true
            }
        } catch (e: Exception) {
            // Text that is not a JSON object, or that lacks either key, reads as not a device
            // code.
            false
        }
    }
    //endregion

    //region bluetooth
    /**
     * Location (and, from Android 12, the Bluetooth scan and connect permissions) first, as the
     * request to switch Bluetooth on needs BLUETOOTH_CONNECT there.
     */
    private fun checkPermissions() {
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT exist only from API 31 (S); below that only fine
        // location is asked for.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        // When all are already held, the request dialog is skipped.
        if (permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
            checkBluetooth()
        } else {
            // LOCATION_REQUEST routes the answer to onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissions, AppConstant.LOCATION_REQUEST)
        }
    }

    private fun checkBluetooth() {
        // The adapter is null on a phone without Bluetooth.
        val bluetoothAdapter: BluetoothAdapter? = (getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        if (bluetoothAdapter == null) {
            MGToast.showToast(this, "This phone has no Bluetooth")
        } else if (!bluetoothAdapter.isEnabled) {
            // The system dialog's answer returns in onActivityResult under BLUETOOTH_REQUEST.
            startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), AppConstant.BLUETOOTH_REQUEST)
        } else {
            showActivateBluetooth()
        }
    }

    private fun connectToDevice(result: ScanResult, step: LayoutDevicesListBinding) {
        // Stops the scan and the pending no-device message first, so neither the list nor the
        // toast changes during the connection.
        scanDisposable?.dispose()
        handler.removeCallbacksAndMessages(null)
        step.connectingWithDeviceLabel.visibility = View.VISIBLE
        // Falls back to the MAC address when the device advertises no name.
        step.connectingWithDeviceLabel.text = "Connecting with ${result.bleDevice.name ?: result.bleDevice.macAddress}..."

        // Any earlier connection is closed so that only one client delivers callbacks.
        blufiClient?.close()
        // The callback is set before connect so that onGattPrepared or onError reach
        // blufiCallback.
        blufiClient = BlufiClient(this, result.bleDevice.bluetoothDevice).also {
            it.setBlufiCallback(blufiCallback)
            it.connect()
        }
    }
    //endregion

    //region wifi
    private val blufiCallback = object : BlufiCallback() {
        override fun onGattPrepared(client: BlufiClient) {
            // The list step is dropped so that a later onError does not touch its label.
            bluetoothDevicesStep = null
            showConnectedBluetooth()
        }

        override fun onDeviceScanResult(client: BlufiClient, status: Int, results: List<BlufiScanResult>) {
            progressDialog.dismiss()
            // Success with at least one network replaces the list; clearing first avoids duplicate
            // rows when the device is asked again.
            if (status == STATUS_SUCCESS && results.isNotEmpty()) {
                wifiAdapter?.clearScanResults()
                results.forEach { wifiAdapter?.addScanResult(it) }
            } else {
                MGToast.showToast(this@SetupActivity, "The device found no Wi-Fi networks")
                // Its Wi-Fi networks button asks the device again
                showConnectedBluetooth()
            }
        }

        // The device's answer to configureWifi: on success a reset ends at showDone, while a new
        // device is registered first.
        override fun onPostConfigureParams(client: BlufiClient, status: Int) {
            progressDialog.dismiss()
            if (status == STATUS_SUCCESS) {
                if (resetWifi) showDone() else registerDevice()
            } else {
                // On failure the Wi-Fi list stays, so the user can pick a network and enter the
                // password again.
                MGToast.showToast(this@SetupActivity, "The device could not join the Wi-Fi. Check the password and try again")
            }
        }

        override fun onError(client: BlufiClient, errCode: Int) {
            progressDialog.dismiss()
            // The message includes the library's error code.
            MGToast.showToast(this@SetupActivity, "Could not connect with the device ($errCode)")
            // While connecting, the user stays on the list and can tap the device again
            bluetoothDevicesStep?.connectingWithDeviceLabel?.visibility = View.GONE
        }
    }

    private fun askWifiPassword(network: BlufiScanResult) {
        MaterialDialog(this).show {
            cornerRadius(16F)
            title(text = network.ssid)
            // allowEmpty lets Connect be pressed with an empty field, which is passed on as an
            // empty password.
            input(hint = "Wi-Fi password", inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, allowEmpty = true) { _, text ->
                configureWifi(network.ssid, text.toString())
            }
            positiveButton(text = "Connect")
            negativeButton(text = "Cancel")
        }
    }

    private fun configureWifi(ssid: String, password: String) {
        val params = BlufiConfigureParams()
        // In station mode the device joins the chosen network as a client. The SSID goes as the
        // string's UTF-8 bytes (Kotlin's default) and the password as text.
        params.setOpMode(BlufiParameter.OP_MODE_STA)
        params.setStaSSIDBytes(ssid.toByteArray())
        params.setStaPassword(password)
        // The dialog waits for onPostConfigureParams to dismiss it.
        progressDialog.show(this, "Connecting the device to $ssid...")
        blufiClient?.configure(params)
    }
    //endregion

    private fun registerDevice() {
        // Body example: {"mac":"24:0A:C4:00:00:01","type":"Station"}, built from deviceMac and the
        // device name.
        val json = JSONObject()
        json.put("mac", deviceMac)
        json.put("type", device.name)
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json"), json.toString())

        // roomId is the room passed in or chosen on the first step.
        val call = Helper.getApiServiceV2().registerDeviceV2(roomId, body)
        progressDialog.show(this, "Please wait...")
        call.enqueue(object : Callback<RoomDevice> {
            override fun onResponse(call: Call<RoomDevice>, response: Response<RoomDevice>) {
                progressDialog.dismiss()
                // Nothing is shown if the activity was destroyed while the call ran.
                if (isDestroyed) return
                if (response.isSuccessful) {
                    showDone()
                } else {
                    showErrorMessage(response)
                }
            }

            override fun onFailure(call: Call<RoomDevice>, t: Throwable) {
                progressDialog.dismiss()
                MGToast.showToast(this@SetupActivity, "Error while registering the device")
            }
        })
    }

    /**
     * Expects an error body such as {"message":"..."}; a missing body, unreadable JSON or an
     * absent message key falls back to the generic text.
     */
    private fun showErrorMessage(response: Response<*>) {
        try {
            val jObjError = JSONObject(response.errorBody()!!.string())
            MGToast.showToast(this, jObjError.getString("message"))
        } catch (e: Exception) {
            MGToast.showToast(this, "Error while processing the request")
        }
    }

    /**
     * The user's rooms as rows of item_list_icon; a tap marks that room as the chosen one.
     */
    private inner class ChooseRoomAdapter(val rooms: List<Rooms>) : RecyclerView.Adapter<ChooseRoomAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_icon, parent, false))
        }

        override fun getItemCount(): Int {
            return rooms.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val room = rooms[position]
            holder.title.text = room.name
            holder.description.text = room.currentProfileName ?: ""
            // Rooms are listed without the row icon.
            holder.icon.visibility = View.GONE
            holder.itemView.setBackgroundColor(
                if (room.selected) ContextCompat.getColor(this@SetupActivity, R.color.setup_room_selected)
                else Color.TRANSPARENT
            )
            holder.itemView.setOnClickListener {
                // Marks only the tapped room, so at most one is selected; notifyDataSetChanged
                // rebinds every row to refresh the colours.
                rooms.forEach { it.selected = it.id == room.id }
                notifyDataSetChanged()
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Each row's views are looked up once, when its holder is created.
             */
            val title: TextView = itemView.findViewById(R.id.title)
            val description: TextView = itemView.findViewById(R.id.description)
            val icon: ImageView = itemView.findViewById(R.id.icon)
        }
    }

    companion object {
        /**
         * The wait before the no-device message: 15 seconds in milliseconds.
         */
        private const val SCAN_TIMEOUT = 15000L
    }
}
