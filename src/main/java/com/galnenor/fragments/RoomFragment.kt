/*
 * Shows one room's screen. It reads the Rooms summary from the arguments, fetches the full Room
 * and its profiles over Retrofit, and draws state buttons, an eco toggle, station stats, an image
 * and a schedule marker from roomData. Taps on state, eco and profile send JSON bodies through the
 * shared or the regular API service, picked by the room's shared flag, and enqueue callbacks that
 * are handed this fragment. While resumed, a websocket client is open; updateRoomData copies
 * pushed messages into roomData and redraws through fillRoomData on the UI thread.
 */
package com.galnenor.fragments

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.core.text.underline
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galnenor.HomeActivity
import com.galnenor.R
import com.galnenor.adapters.StatsThumbAdapter
import com.galnenor.databinding.FragmentRoomBinding
import com.galnenor.helpers.Helper
import com.galnenor.helpers.MGProgressDialog
import com.galnenor.helpers.MGToast
import com.galnenor.helpers.toPx
import com.galnenor.objects.Device
import com.galnenor.objects.PowerProfile
import com.galnenor.objects.Preset
import com.galnenor.objects.Profile
import com.galnenor.objects.ProfilesData
import com.galnenor.objects.Room
import com.galnenor.objects.Rooms
import com.galnenor.objects.StatData
import com.orhanobut.hawk.Hawk
import java.lang.reflect.Type
import java.net.URI
import javax.net.ssl.SSLSocketFactory
import okhttp3.MediaType
import okhttp3.RequestBody
import org.java_websocket.client.WebSocketClient
import org.json.JSONObject
import retrofit2.Call

class RoomFragment: Fragment() {

    /**
     * Backing field for the view binding, non-null only between onCreateView and onDestroyView;
     * fillRoomData checks it to skip drawing once the view is gone.
     */
    private var _binding: FragmentRoomBinding? = null
    /**
     * Throws if read while _binding is null, so it may only be used while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * Both flags are recomputed by checkForStationAndDrive on each redraw. roomHasDrive gates the
     * state and eco buttons and starts false, so taps before the room loads show the no-drive
     * dialog.
     */
    var roomHasStation: Boolean = false
    var roomHasDrive: Boolean = false
    /**
     * chooseRoomProfile builds its choice list from this list in order, so a chosen index maps
     * straight back into it; while it is empty the dialog has no items.
     */
    var profiles = arrayListOf<Profile>()

    /**
     * Last loaded or pushed room; updateRoomData returns early until it is set, while fillRoomData
     * and the click handlers assume it is set.
     */
    lateinit var roomData: Room
    var isRoomDataInitialized = false
    /**
     * Set in onViewCreated from the arguments and force-unwrapped throughout, so the fragment has
     * to be created through newInstance.
     */
    private var currentRoom: Rooms? = null
    /**
     * Replaced with a new client on every onResume and closed in onPause, so each resume opens its
     * own connection.
     */
    private lateinit var webSocketClient: WebSocketClient

    companion object {
        /**
         * Packs the room as a Serializable under the key room, which onViewCreated reads back;
         * argument bundles are restored when the fragment is re-created.
         */
        fun newInstance(room: Rooms): Fragment {
            val fragment = RoomFragment()
            val args = Bundle()
            args.putSerializable("room", room)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        _binding = FragmentRoomBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.getSerializable("room")?.let {
            currentRoom = it as Rooms
        }

        // Shared rooms get a prefix, so a room named Kitchen shows as Shared: Kitchen.
        binding.roomName.text = currentRoom!!.name
        if (currentRoom!!.shared) {
            binding.roomName.text = "Shared: ${currentRoom!!.name}"
        }

        // Listeners and the grey look are set before loading starts; if the loaded room has no
        // drive, the state buttons keep that grey look, because fillRoomData only restyles them
        // when a drive exists.
        setupLayout()
        greyOutStateButtons()
        loadRoomData()
        loadProfiles()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view be collected and makes fillRoomData return early for
        // callbacks or pushes that land later.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Connects on every resume; the matching close is in onPause.
        initWebSocket()
    }

    override fun onPause() {
        super.onPause()
        webSocketClient.close()
    }

    private fun initWebSocket() {
        // Host comes from a JVM system property with a fallback, and the socket uses TLS on the
        // /ws path.
        val socketUri: URI = URI("wss://" + System.getProperty("galnenor.server", "rooms.example") + "/ws")
        createWebSocketClient(socketUri)

        // A wss connection needs an SSL socket, so the platform default factory is given to the
        // client.
        val sf = SSLSocketFactory.getDefault() as SSLSocketFactory
        webSocketClient.setSocketFactory(sf)

        // The token stored in Hawk is sent as the rme cookie on the upgrade request.
        val tokenRaw = Hawk.get<String>("tokenRaw")
        webSocketClient.addHeader("Cookie", "rme=$tokenRaw")

        // connect returns at once and opens the socket on the library's own thread, so messages
        // arrive off the UI thread.
        webSocketClient.connect()
    }

    private fun createWebSocketClient(socketUri: URI?) {
        // The client is given this fragment as well as the URI.
        webSocketClient = RoomSocketClient(socketUri, this)
    }

    /**
     * Copies devices, state, last action, action reason, schedule flag, power profile and preset
     * from the message's data object into roomData, then redraws. A missing key makes org.json
     * throw JSONException, and the fields copied before it stay changed.
     */
    internal fun updateRoomData(roomMessage: JSONObject) {
        val gson = Gson()
        // wait until the room is initialized
        if (!::roomData.isInitialized) {
            // A push that arrives before loadRoomData has set roomData is dropped rather than
            // building a partial Room.
            return
        }
        // TypeToken keeps the generic element type, so Gson builds Device objects rather than
        // maps.
        val deviceListType: Type = object : TypeToken<ArrayList<Device?>?>() {}.type
        roomData.devices = gson.fromJson(
            roomMessage.getJSONObject("data").getJSONArray("devices").toString(),
            deviceListType
        )
        roomData.state = roomMessage.getJSONObject("data").getString("state")
        roomData.last_action = roomMessage.getJSONObject("data").getString("last_action")
        roomData.action_reason = roomMessage.getJSONObject("data").getString("action_reason")

        roomData.schedule = roomMessage.getJSONObject("data").getBoolean("schedule")

        // Only the type string comes over the socket; PowerProfile is built from it, and
        // fillRoomData and togglePowerProfile compare that type against eco.
        val profileString = roomMessage.getJSONObject("data").getString("power_profile");
        val powerProfile = PowerProfile(profileString)
        roomData.power_profile = powerProfile;

        // The profile arrives as an object with id and name and becomes a Preset, which
        // fillRoomData and chooseRoomProfile read by name.
        val id = roomMessage.getJSONObject("data").getJSONObject("profile").getInt("id");
        val name = roomMessage.getJSONObject("data").getJSONObject("profile").getString("name");
        val profile = Preset(id, name);
        roomData.profile = profile;

        // Views may only be touched on the main thread; requireActivity throws if the fragment has
        // been detached by then.
        requireActivity().runOnUiThread {
            fillRoomData()
        }
    }

    /**
     * Hand-built JSON: for room 12 a regular room sends {"room_id":12} and a shared one
     * {"room_id":12,"shared": true}.
     */
    internal fun subscribeToRoomSocket() {
        if (currentRoom!!.shared) {
            webSocketClient.send("{\"room_id\":" + currentRoom!!.id + ",\"shared\": true}")
        } else {
            webSocketClient.send("{\"room_id\":" + currentRoom!!.id + "}")
        }
    }

    private fun setupLayout() {
        // Each button sends its own state string: refresh, auto, relax, and 0 or 100 for close and
        // open; setActiveState accepts these same strings.
        binding.airingButton.setOnClickListener {
            changeActiveState("refresh")
        }
        binding.autoButton.setOnClickListener {
            changeActiveState("auto")
        }
        binding.relaxButton.setOnClickListener {
            changeActiveState("relax")
        }
        binding.closeButton.setOnClickListener {
            changeActiveState("0")
        }
        binding.openButton.setOnClickListener {
            changeActiveState("100")
        }
        // Marking the name selected lets it scroll if its layout uses marquee ellipsizing.
        binding.roomName.isSelected = true
    }

    /**
     * Shared rooms go through the shared API service and others through the regular one; every
     * request in this class makes the same split. RoomDataCallback receives the progress dialog
     * and this fragment.
     */
    internal fun loadRoomData() {
        val roomDataCall: Call<Room>
        if (currentRoom!!.shared) {
            roomDataCall = Helper.getApiServiceV2Shared().getRoomV2(currentRoom!!.id)
        } else {
            roomDataCall = Helper.getApiServiceV2().getRoomV2(currentRoom!!.id)
        }

        val progressDialog = MGProgressDialog()
        progressDialog.show(context)
        roomDataCall.enqueue(RoomDataCallback(progressDialog, this))
    }

    internal fun fillRoomData() {
        // if fragment is not visible then return
        if (_binding == null) {
            // Websocket pushes and network callbacks can land after onDestroyView, when there are
            // no views to fill.
            return
        }

        if (roomData.profile != null) {
            // The name is drawn bold and underlined; with no profile a dash is shown instead.
            binding.profileName.text = buildSpannedString {
                bold {
                    underline {
                        append(roomData.profile?.name)
                    }
                }
            }
        } else {
            binding.profileName.text = "-"
        }

        // A new three-column grid manager is set on every redraw; checkForStationAndDrive then
        // supplies the adapter.
        val gridLayoutManager = GridLayoutManager(context, 3)
        binding.statsRv.layoutManager = gridLayoutManager

        if (roomData.profile != null) {
            // The label listener is only set when a profile exists, while the name listener is
            // always set and checks at tap time, so a profile that arrives later by push still
            // opens the chooser from the name.
            binding.profileLabel.setOnClickListener {
                chooseRoomProfile(currentRoom!!.id, roomData.profile!!.name)
            }
        }
        binding.profileName.setOnClickListener {
            if (roomData.profile != null) {
                chooseRoomProfile(currentRoom!!.id, roomData.profile!!.name)
            }
        }

        // Must run before the state and eco blocks below, which read the roomHasDrive value it
        // recomputes.
        checkForStationAndDrive()

        // With a drive and a known state the matching button lights; with a drive but no state and
        // no open_state all buttons get the plain look; without a drive nothing here changes them.
        if (roomData.state != null && roomHasDrive) {
            setActiveState(roomData.state!!)
        } else if (roomHasDrive && roomData.open_state == null) {
            resetStateButtons()
        }

        if (!roomHasDrive) {
            binding.positionLabel.visibility = View.INVISIBLE
        } else {
            binding.positionLabel.visibility = View.VISIBLE
            // The raw last_action is shown first; only open and close are replaced by a word and a
            // color, and any other value keeps whatever text color the label already had.
            binding.positionLabel.text = roomData.last_action;

            if (roomData.last_action == "open") {
                binding.positionLabel.text = "Open"
                binding.positionLabel.setTextColor(Color.parseColor("#38AC48"))
            } else if (roomData.last_action == "close") {
                binding.positionLabel.text = "Closed";
                binding.positionLabel.setTextColor(Color.RED)
            }
        }

        binding.stateLayout.setOnClickListener {
            // Tapping the state area shows the server's action_reason as a toast.
            MGToast.showToast(context, roomData.action_reason)
        }

        // Eco shows as on only when power_profile.type is eco; setEcoButtonState greys the button
        // anyway when there is no drive.
        if (roomData.power_profile != null) {
            if (roomData.power_profile!!.type == "eco") {
                setEcoButtonState(true)
            } else {
                setEcoButtonState(false)
            }
        } else {
            setEcoButtonState(false)
        }

        // Without a drive the tap opens the no-drive dialog instead of sending a request.
        binding.ecoButton.setOnClickListener {
            if (!roomHasDrive) {
                showNoDriveMessage()
            } else {
                togglePowerProfile()
            }
        }

        if (roomData.image != null) {
            // roomImage is nullable in the binding, so loading is skipped when the layout has no
            // such view or the context is null.
            binding.roomImage?.let { imageView ->
                context?.let {
                    Glide.with(it)
                        .load(roomData.image!!.url)
                        .into(imageView)
                }
            }
        } else {
            // Rooms without an image get a bundled placeholder drawable.
            binding.roomImage?.let { imageView ->
                context?.let {
                    Glide.with(it)
                        .load(R.drawable.room_no_image)
                        .into(imageView)
                }
            }
        }

        // check for schedule
        if (roomData.schedule ) {
            // Raising z-order and elevation keeps the indicator drawn above overlapping siblings.
            binding.scheduleIndicator.visibility = View.VISIBLE
            binding.scheduleIndicator.bringToFront();
            binding.scheduleIndicator.elevation = 10f;
        } else {
            binding.scheduleIndicator.visibility = View.GONE
        }
    }

    /**
     * Recomputes both flags from roomData.devices and sets the stats adapter. Devices with a null
     * type are skipped, and type matching ignores case. For each station it keeps sensors whose
     * keys are in Helper.statsToShow, pads six fixed types with 0.0 when missing, and orders them
     * temperature, co2, humidity, noise, radiation, light.
     */
    private fun checkForStationAndDrive() {
        // This function checks if room contains Station and Drive devices
        // For Station devices it will show their measurements
        // If specific measurement is missing function will still add it to UI with default data

        var stationDriveStats = arrayListOf<String>()
        // Stays true unless some station has a non-null sensors_raw map, even an empty one.
        var noStationData = true
        // Reset first, so a push that no longer lists a drive or station clears the flag.
        roomHasStation = false
        roomHasDrive = false
        for (device in roomData.devices) {
            if (device.type == null) {
                continue
            }
            // Lowercased so Station or STATION match too.
            val deviceType = device.type.lowercase()
            if (deviceType == "station") {
                roomHasStation = true

                var measureArr = arrayListOf<StatData>()

                device.sensors_raw?.let { sensors ->
                    for ((key, value) in sensors) {
                        // Process each key-value pair
                        if (Helper.statsToShow.contains(key)) {
                            // stationDriveStats is declared before the device loop, so keys seen
                            // on an earlier station also count for later ones.
                            measureArr.add(StatData(value, key))
                            stationDriveStats.add(key)
                        }
                    }
                    noStationData = false;
                }

                // Each of the six slots takes the first measureArr entry of its type. Example: if
                // statsToShow holds co2 but not pressure and sensors are co2 600 and pressure
                // 1000, the result is temperature 0, co2 600, humidity 0, noise 0, radiation 0,
                // light 0. Types in statsToShow outside these six never reach the list.
                var fullMeasureArr = ArrayList<StatData>()

                // Loop through each position
                for (i in 0 until 6) {

                    // The slot's type gets a 0.0 entry only when it was not recorded in
                    // stationDriveStats.
                    when (i) {
                        0 -> {
                            if (!stationDriveStats.contains("temperature")) {
                                measureArr.add(StatData(0.0, "temperature"))
                            }
                        }
                        1 -> {
                            if (!stationDriveStats.contains("co2")) {
                                measureArr.add(StatData(0.0, "co2"))
                            }
                        }
                        2 -> {
                            if (!stationDriveStats.contains("humidity")) {
                                measureArr.add(StatData(0.0, "humidity"))
                            }
                        }
                        3 -> {
                            if (!stationDriveStats.contains("noise")) {
                                measureArr.add(StatData(0.0, "noise"))
                            }
                        }
                        4 -> {
                            if (!stationDriveStats.contains("radiation")) {
                                measureArr.add(StatData(0.0, "radiation"))
                            }
                        }
                        5 -> {
                            if (!stationDriveStats.contains("light")) {
                                measureArr.add(StatData(0.0, "light"))
                            }
                        }
                    }
                    // Find the appropriate object from measureArr based on the desired type
                    for (data in measureArr) {
                        // break leaves only this inner search, so the outer loop goes on to the
                        // next slot.
                        when (i) {
                            0 -> if (data.type == "temperature") {
                                fullMeasureArr.add(data)
                                break;
                            }
                            1 -> if (data.type == "co2") {
                                fullMeasureArr.add(data)
                                break;
                            }
                            2 -> if (data.type == "humidity") {
                                fullMeasureArr.add(data)
                                break;
                            }
                            3 -> if (data.type == "noise") {
                                fullMeasureArr.add(data)
                                break;
                            }
                            4 -> if (data.type == "radiation") {
                                fullMeasureArr.add(data)
                                break;
                            }
                            5 -> if (data.type == "light") {
                                fullMeasureArr.add(data)
                                break;
                            }
                        }
                    }
                }
                // Each station replaces the adapter, so only the last station's stats stay shown;
                // true is passed here and false for the placeholder list below.
                val statsAdapter = context?.let { ctx ->
                    activity?.let { act ->
                        StatsThumbAdapter(fullMeasureArr, ctx, act, currentRoom!!.id, true)
                    }
                }
                // The adapter is null when there is no context or activity, which leaves the list
                // empty.
                binding.statsRv.adapter = statsAdapter
            }
            if (deviceType == "drive") {
                roomHasDrive = true
            }
        }

        // if no station data is found then show default data
        if (roomHasStation && !noStationData) {
            binding.stationHeader.visibility = View.INVISIBLE
        } else {
            // Each entry pairs a null value with one of statsToShow's types, in that order.
            var defaultData = arrayListOf<StatData>()
            for (type in Helper.statsToShow) {
                defaultData.add(StatData(null, type))

                // defaultData is the same list grown on each pass, so the adapter set on the last
                // pass holds every entry.
                val statsAdapter = context?.let { ctx ->
                    activity?.let { act ->
                        StatsThumbAdapter(defaultData, ctx, act, currentRoom!!.id, false)
                    }
                }
                binding.statsRv.adapter = statsAdapter
            }
            binding.stationHeader.visibility = View.INVISIBLE
        }
        // Swaps the loading view for the list once the adapter is set.
        binding.statsLoading.visibility = View.GONE
        binding.statsRv.visibility = View.VISIBLE;
    }

    private fun showNoDriveMessage() {
        // The positive button passes roomData.id to openSetupActivity only when the host activity
        // is a HomeActivity; otherwise the tap does nothing beyond closing.
        val dialog = MaterialDialog(requireContext()).show {
            cornerRadius(16F);
            message(text = "In order to use this functionality, please add GalneNor Drive to the room!")
            positiveButton(text = "Add Drive") {
                val homeActivity = activity as? HomeActivity
                homeActivity?.openSetupActivity(roomData.id)
            }
            negativeButton(text = "Cancel")
        }

        dialog.show()
    }

    /**
     * Sends the tapped state after a short buzz; ChangeActiveStateCallback receives the progress
     * dialog, this fragment and the status string.
     */
    private fun changeActiveState(status: String) {
        val progressDialog = MGProgressDialog()

        // Checked before vibrating, so a room without a drive gets only the dialog and no request.
        if (!roomHasDrive) {
            showNoDriveMessage()
            return
        }

        val vibrator = activity?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Vibrate for 100 milliseconds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            //deprecated in API 26
            vibrator.vibrate(100)
        }

        // The body is, for example, {"state":"100"} for open; the status is sent as a string even
        // when numeric.
        val json = JSONObject()
        json.put("state", status)
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json"), json.toString())

        val changeDriveStateCallV2: Call<Void>?

        if (currentRoom!!.shared) {
            changeDriveStateCallV2 = Helper.getApiServiceV2Shared().changeDriveStateV2(currentRoom!!.id, body)
        } else {
            changeDriveStateCallV2 = Helper.getApiServiceV2().changeDriveStateV2(currentRoom!!.id, body)
        }

        progressDialog.show(context)
        changeDriveStateCallV2!!.enqueue(ChangeActiveStateCallback(progressDialog, this, status))
    }

    /**
     * Plain not-selected look for all five state buttons: inactive background, the same padding,
     * and text and compound icons in two not-selected colors.
     */
    private fun resetStateButtons() {
        val notSelectedColor = Color.parseColor("#9ACD53")
        val notSelectedDarkerColor = Color.parseColor("#5E8627")

        binding.airingButton.setBackgroundResource(R.drawable.button_state_inactive);
        // setBackgroundResource applies the new drawable's padding, so padding is set again right
        // after each background change.
        binding.airingButton.setPadding(10.toPx(), 0, 15.toPx(), 0)
        binding.airingButton.setTextColor(notSelectedColor)
        tintViewDrawable(binding.airingButton, notSelectedDarkerColor)

        binding.autoButton.setBackgroundResource(R.drawable.button_state_inactive);
        binding.autoButton.setPadding(10.toPx(), 0, 15.toPx(), 0)
        binding.autoButton.setTextColor(notSelectedColor)
        tintViewDrawable(binding.autoButton, notSelectedDarkerColor)

        binding.relaxButton.setBackgroundResource(R.drawable.button_state_inactive);
        binding.relaxButton.setPadding(10.toPx(), 0, 15.toPx(), 0)
        binding.relaxButton.setTextColor(notSelectedColor)
        tintViewDrawable(binding.relaxButton, notSelectedDarkerColor)

        binding.openButton.setBackgroundResource(R.drawable.button_state_inactive);
        binding.openButton.setPadding(10.toPx(), 0, 15.toPx(), 0)
        binding.openButton.setTextColor(notSelectedColor)
        tintViewDrawable(binding.openButton, notSelectedDarkerColor)

        binding.closeButton.setBackgroundResource(R.drawable.button_state_inactive);
        binding.closeButton.setPadding(10.toPx(), 0, 15.toPx(), 0)
        binding.closeButton.setTextColor(notSelectedColor)
        tintViewDrawable(binding.closeButton, notSelectedDarkerColor)

    }

    /**
     * Only background and text color change; the eco button's icons are not tinted here.
     */
    private fun greyOutEcoButton() {
        val greyColor = Color.parseColor("#5E8627")

        binding.ecoButton.setBackgroundResource(R.drawable.button_state_grey)
        binding.ecoButton.setTextColor(greyColor)

    }

    /**
     * Disabled look shown until a drive is known; both colors parse the same value, so text and
     * icons match.
     */
    private fun greyOutStateButtons() {
        val greyColor = Color.parseColor("#5E8627")
        val greyColorDarker = Color.parseColor("#5E8627")

        binding.airingButton.setBackgroundResource(R.drawable.button_state_grey);
        binding.airingButton.setPadding(10.toPx(), 0, 15.toPx(), 0)
        tintViewDrawable(binding.airingButton, greyColorDarker)
        binding.airingButton.setTextColor(greyColor)

        binding.autoButton.setBackgroundResource(R.drawable.button_state_grey);
        binding.autoButton.setPadding(10.toPx(), 0, 15.toPx(), 0)
        binding.autoButton.setTextColor(greyColor)
        tintViewDrawable(binding.autoButton, greyColorDarker)

        binding.relaxButton.setBackgroundResource(R.drawable.button_state_grey);
        binding.relaxButton.setPadding(10.toPx(), 0, 15.toPx(), 0)
        binding.relaxButton.setTextColor(greyColor)
        tintViewDrawable(binding.relaxButton, greyColorDarker)

        binding.openButton.setBackgroundResource(R.drawable.button_state_grey);
        binding.openButton.setPadding(10.toPx(), 0, 15.toPx(), 0)
        binding.openButton.setTextColor(greyColor)
        tintViewDrawable(binding.openButton, greyColorDarker)

        binding.closeButton.setBackgroundResource(R.drawable.button_state_grey);
        binding.closeButton.setPadding(10.toPx(), 0, 15.toPx(), 0)
        binding.closeButton.setTextColor(greyColor)
        tintViewDrawable(binding.closeButton, greyColorDarker)

    }

    /**
     * Called by fillRoomData with roomData.state; resetting first means switching from open to
     * close leaves only close lit.
     */
    internal fun setActiveState(stateId: String) {
        // reset all state buttons
        resetStateButtons()

        // The buttons send "refresh", "0" and "100" for airing, close and open, while the server
        // may report "airing", "close" and "open". Both spellings map to the same button. Unknown
        // ids leave every button in the reset look.
        when (stateId) {
            "airing", "refresh" -> {
                binding.airingButton.setBackgroundResource(R.drawable.button_state_active);
                binding.airingButton.setPadding(10.toPx(), 0, 15.toPx(), 0)
                binding.airingButton.setTextColor(Color.WHITE)
                tintViewDrawable(binding.airingButton, Color.WHITE)
            }
            "auto" -> {
                binding.autoButton.setBackgroundResource(R.drawable.button_state_active);
                binding.autoButton.setPadding(10.toPx(), 0, 15.toPx(), 0)
                binding.autoButton.setTextColor(Color.WHITE)
                tintViewDrawable(binding.autoButton, Color.WHITE)
            }
            "relax" -> {
                binding.relaxButton.setBackgroundResource(R.drawable.button_state_active);
                binding.relaxButton.setPadding(10.toPx(), 0, 15.toPx(), 0)
                binding.relaxButton.setTextColor(Color.WHITE)
                tintViewDrawable(binding.relaxButton, Color.WHITE)
            }
            "open" -> {
                binding.openButton.setBackgroundResource(R.drawable.button_state_active);
                binding.openButton.setPadding(10.toPx(), 0, 15.toPx(), 0)
                binding.openButton.setTextColor(Color.WHITE)
                tintViewDrawable(binding.openButton, Color.WHITE)
            }
            "100" -> {
                    binding.openButton.setBackgroundResource(R.drawable.button_state_active);
                    binding.openButton.setPadding(10.toPx(), 0, 15.toPx(), 0)
                    binding.openButton.setTextColor(Color.WHITE)
                    tintViewDrawable(binding.openButton, Color.WHITE)
            }
            "close" -> {
                binding.closeButton.setBackgroundResource(R.drawable.button_state_active);
                binding.closeButton.setPadding(10.toPx(), 0, 15.toPx(), 0)
                binding.closeButton.setTextColor(Color.WHITE)
                tintViewDrawable(binding.closeButton, Color.WHITE)
            }
            "0" -> {
                binding.closeButton.setBackgroundResource(R.drawable.button_state_active);
                binding.closeButton.setPadding(10.toPx(), 0, 15.toPx(), 0)
                binding.closeButton.setTextColor(Color.WHITE)
                tintViewDrawable(binding.closeButton, Color.WHITE)
            }
        }
    }

    /**
     * compoundDrawables gives left, top, right and bottom, with null for empty slots; SRC_ATOP
     * keeps each icon's shape and paints it in the given color.
     */
    private fun tintViewDrawable(button: Button, color: Int) {
        // try to tint button drawable
        for (drawable in button.compoundDrawables) {
            if (drawable != null) {
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Runs alongside loadRoomData with its own progress dialog; ProfilesCallback receives that
     * dialog and this fragment.
     */
    private fun loadProfiles() {
        val profilesCallV2: Call<ProfilesData>?

        if (currentRoom!!.shared) {
            profilesCallV2 = Helper.getApiServiceV2Shared().getRoomProfilesV2(currentRoom!!.id)
        } else {
            profilesCallV2 = Helper.getApiServiceV2().getRoomProfilesV2(currentRoom!!.id)
        }

        val progressDialog = MGProgressDialog()
        progressDialog.show(context)
        profilesCallV2!!.enqueue(ProfilesCallback(progressDialog, this))
    }

    /**
     * Preselects the profile whose name equals selectedProfile; with no match index 0 is
     * preselected, and with duplicate names the last match wins.
     */
    fun chooseRoomProfile(roomId: Int, selectedProfile: String?) {
        var selectedItem = 0
        // extract profile names and convert to list
        val list = mutableListOf<String>()
        // Example: profiles Home, Office, Home with selectedProfile Home give a three-item list
        // and selectedItem 2.
        profiles.forEachIndexed { index, profile -> list.add((profile.name)); if (selectedProfile == profile.name) {selectedItem = index}}

        MaterialDialog(requireContext()).show {
            cornerRadius(16F);

            title(text = "Choose profile")
            listItemsSingleChoice(items = list, initialSelection = selectedItem) { _, index, text ->
                // Selected profile
                binding.profileName.text = "Setting profile..."
                setRoomProfile(roomId, profiles[index])
            }
        }
    }

    /**
     * The body is {"profile_id": id}. roomId comes from the caller, while the shared-or-regular
     * choice still reads currentRoom.
     */
    private fun setRoomProfile(roomId: Int, selectedProfile: Profile) {
        val progressDialog = MGProgressDialog()
        val json = JSONObject()
        json.put("profile_id", selectedProfile.id)
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json"), json.toString())
        var setProfileCallV2: Call<Void>? = null

        if (currentRoom!!.shared) {
            setProfileCallV2 = Helper.getApiServiceV2Shared().assignProfileToRoomV2(roomId, body)
        } else {
            setProfileCallV2 = Helper.getApiServiceV2().assignProfileToRoomV2(roomId, body)
        }

        progressDialog.show(context)
        setProfileCallV2!!.enqueue(SetRoomProfileCallback(progressDialog, this))
    }

    /**
     * With no drive the button is greyed whatever enabled says.
     */
    private fun setEcoButtonState(enabled: Boolean) {
        if (!roomHasDrive) {
            greyOutEcoButton()
            return
        }

        if (enabled) {
            binding.ecoButton.setBackgroundResource(R.drawable.button_state_active)
            binding.ecoButton.setTextColor(Color.WHITE)
        } else {
            binding.ecoButton.setBackgroundResource(R.drawable.button_state_inactive)
            binding.ecoButton.setTextColor(Color.parseColor("#9ACD53"))
        }
    }

    /**
     * Flips the power profile after a 100 ms buzz. This method does not restyle the eco button;
     * that happens through setEcoButtonState when fillRoomData runs.
     */
    private fun togglePowerProfile() {
        val progressDialog = MGProgressDialog()

        val vibrator = activity?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Vibrate for 100 milliseconds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            //deprecated in API 26
            vibrator.vibrate(100)
        }

        // eco becomes normal, any other type becomes eco, and a room with no power profile also
        // asks for eco.
        var powerProfileType = "eco"
        if (roomData.power_profile != null) {
            powerProfileType = if (roomData.power_profile!!.type == "eco") "normal" else "eco"
        }

        val json = JSONObject()
        json.put("power_profile", powerProfileType)
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json"), json.toString())
        val powerProfileCallV2: Call<Void>?

        if (currentRoom!!.shared) {
            // Uses roomData.id where the other requests here use currentRoom.id or the caller's
            // roomId.
            powerProfileCallV2 = Helper.getApiServiceV2Shared().setPowerProfileV2(roomData.id, body)
        } else {
            powerProfileCallV2 = Helper.getApiServiceV2().setPowerProfileV2(roomData.id, body)
        }

        progressDialog.show(context)
        powerProfileCallV2!!.enqueue(TogglePowerProfileCallback(progressDialog, this))
    }

}
