/*
 * Shows a landscape line chart of one room's measured values over an hour, a day or a week ending
 * at a user-picked moment. On view creation the fragment resolves the shared color table, then
 * fetches the room and learns whether it has a device of type Station and/or Drive. It then
 * requests chart points for the station first, whose success chains a request for the drive, or
 * for the drive alone when there is no station. Each response replaces that device's point list,
 * turns its UTC datetime strings into epoch milliseconds and inserts placeholder points into long
 * gaps; updateChart then picks the switched-on types and rebuilds the line data, axes, marker and
 * legend around the shared time origin tsOffset. Changing the range or the date clears both point
 * lists and starts the fetch again, while switching device or data types only redraws from the
 * lists already held.
 */
package com.galnenor.fragments

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupMenu

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.galnenor.HomeActivity
import com.galnenor.R
import com.galnenor.databinding.CustomDatetimePickerBinding
import com.galnenor.databinding.FragmentRoomChartBinding
import com.galnenor.helpers.Helper
import com.galnenor.helpers.MGProgressDialog
import com.galnenor.helpers.MGToast
import com.galnenor.objects.ChartDataPoint
import com.galnenor.objects.Device
import com.galnenor.objects.Room

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedList
import java.util.Locale
import java.util.Queue
import java.util.TimeZone

import kotlin.jvm.JvmStatic
import kotlin.math.min

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * roomData is set only by a successful room response, so getChartData must not run before one has
 * arrived.
 */
class RoomChartFragment: Fragment() {
    /**
     * Read from the fragment arguments in onViewCreated; it stays 0 until then.
     */
    private var roomId: Int = 0
    /**
     * When true, every request goes through the shared API service instead of the regular one.
     */
    private var isShared = false
    /**
     * Captured in onAttach and used for color lookups and marker views, so those need the fragment
     * to be attached first.
     */
    private lateinit var contextFromActivity: Context
    private var _binding: FragmentRoomChartBinding? = null
    /**
     * Throws once onDestroyView has cleared _binding; the network callbacks check isAdded before
     * they touch it.
     */
    private val binding get() = _binding!!
    /**
     * Inflated once per view and reused by every date-time dialog, so its root must be detached
     * from the previous dialog before each reuse.
     */
    private lateinit var customPickerBinding: CustomDatetimePickerBinding
    /**
     * getChartData reads its device list to find the device id for each request.
     */
    internal lateinit var roomData: Room
    /**
     * True when the room's device list has an entry whose type is "Station"; it is recomputed on
     * every room response.
     */
    internal var includeStationData = false
    /**
     * The same check for a device of type "Drive".
     */
    internal var includeDriveData = false
    /**
     * Lets the default switch states, the device choice and the switch listeners be set up only on
     * the first successful room response.
     */
    internal var isFirstData = true
    /**
     * Points of the last station response; updateData replaces the list rather than appending to
     * it, and it is cleared before each refetch.
     */
    private var chartDataStation: MutableList<ChartDataPoint> = mutableListOf()
    private var chartDataDrive: MutableList<ChartDataPoint> = mutableListOf()
    /**
     * Switched-on station types in the order they were turned on, kept to at most two so that the
     * oldest can be dropped first.
     */
    internal var currentStationDataTypes: Queue<ChartDataType> = LinkedList<ChartDataType>()
    internal var currentDriveDataTypes: Queue<ChartDataType> = LinkedList<ChartDataType>()
    /**
     * Hours of history requested, taken from the dataRange offsets; 24 matches the "day" range,
     * and both setLabelPositions and the x-axis formatter key on this value.
     */
    private var dataOffset= 24
    /**
     * Minutes per data point for the current range; updateData also uses it as the longest gap
     * left unbroken, e.g. 15 gives 900,000 ms.
     */
    internal var dataPrecision = 15
    /**
     * Either "Station" or "Drive"; it decides which queue a switch change edits and whether
     * station types draw from the station list.
     */
    internal var selectedDevice = "Station"
    /**
     * End of the shown range in epoch ms; the pickers clamp any later value back to the current
     * time.
     */
    private var selectedDateTime: Long = System.currentTimeMillis()

    companion object {
        // Puts roomId and isShared in the argument bundle, which onViewCreated reads back under
        // the same keys.
        @JvmStatic
        fun newInstance(roomId: Int, isShared: Boolean = false): RoomChartFragment =
            RoomChartFragment().apply {
                arguments = Bundle().apply {
                    putInt("roomId", roomId)
                    putBoolean("isShared", isShared)
                }
            }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        contextFromActivity = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRoomChartBinding.inflate(inflater, container, false)
        // Inflated without attaching, because it only becomes a dialog's content view in
        // showCustomDatetimePicker.
        customPickerBinding = CustomDatetimePickerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing arguments bundle leaves the defaults in place: room 0, not shared.
        arguments?.let { args ->
            roomId = args.getInt("roomId")
        }
        arguments?.let { args ->
            isShared = args.getBoolean("isShared")
        }
        // Forces landscape while the chart is shown; onDestroy sets portrait back.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // Consumes every touch on the dim layer so that nothing underneath reacts. While the
        // options panel is visible, a press inside it is passed on as a click and a press outside
        // closes the panel.
        binding.dimView.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN && binding.optionsView.visibility == View.VISIBLE) {
                val isTouchOutside = !isPointInsideView(motionEvent.rawX, motionEvent.rawY, binding.optionsView)
                if (!isTouchOutside) {
                    binding.optionsView.performClick()
                } else {
                    toggleSettings()
                }
            }
            true
        }
        binding.deviceSelected.setOnClickListener {
            showDeviceSelectMenu()
        }
        binding.dateSelected.setOnClickListener {
            showCustomDatetimePicker()
        }
        // Must run before getData so that the data sets built from the properties map get color
        // values rather than resource ids.
        updateChartDataTypePropertiesColorsWithContext()
        getData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Writes the day part of the timestamp to the picker's date button, using the device locale
     * and time zone.
     */
    private fun setDateToButton(timestamp: Long) {
        val formatter = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
        val dateText = formatter.format(timestamp)
        customPickerBinding.datePickerButton.text = dateText
    }

    /**
     * Writes the 24-hour hour and minute of the timestamp to the time button.
     */
    private fun setTimeToButton(timestamp: Long) {
        val formatter = SimpleDateFormat("HH:mm", Locale.getDefault())
        val timeText = formatter.format(timestamp)
        customPickerBinding.timePickerButton.text = timeText
    }

    /**
     * Opens a new dialog around the reused picker view, first removing that view from any earlier
     * dialog, because a view that still has a parent cannot be added again. The button listeners
     * are set again on every open so that the OK handler closes the dialog just created. Date and
     * time edits only change selectedDateTime; nothing is refetched until OK is pressed.
     */
    private fun showCustomDatetimePicker() {
        (customPickerBinding.root.parent as? ViewGroup)?.removeView(customPickerBinding.root)
        setDateToButton(selectedDateTime)
        setTimeToButton(selectedDateTime)
        val dialog = Dialog(requireContext(), R.style.CustomDialog).apply {
            setContentView(customPickerBinding.root)
            window?.setDimAmount(0.25f)
        }
        dialog.show()
        customPickerBinding.datePickerButton.setOnClickListener {
            showDatePicker()
        }
        customPickerBinding.timePickerButton.setOnClickListener {
            showTimePicker()
        }
        // Reset moves the end time back to the current moment without refetching.
        customPickerBinding.resetToNow.setOnClickListener {
            selectedDateTime = System.currentTimeMillis()
            setDateToButton(selectedDateTime)
            setTimeToButton(selectedDateTime)
        }
        // OK clears the highlight, the custom legend and both point lists, then refetches for the
        // new end time.
        customPickerBinding.okButton.setOnClickListener {
            dialog.dismiss()
            binding.chartView.highlightValues(null)
            binding.chartView.legend.resetCustom()
            chartDataStation.clear()
            chartDataDrive.clear()
            getData()
        }
    }

    /**
     * The month is zero-based, as both Calendar and DatePickerDialog expect.
     */
    private fun getYearMonthDay(timestamp: Long): Triple<Int, Int, Int> {
        val calendar = Calendar.getInstance().apply { timeInMillis = timestamp }
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        return Triple(year, month, day)
    }

    private fun getHourMinute(timestamp: Long): Pair<Int, Int> {
        val calendar = Calendar.getInstance().apply { timeInMillis = timestamp }
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        return Pair(hour, minute)
    }

    /**
     * Replaces only the date of selectedDateTime and keeps its hour and minute; a result later
     * than now is clamped to the current moment.
     */
    private fun showDatePicker() {
        val (year, month, day) = getYearMonthDay(selectedDateTime)
        DatePickerDialog(requireContext(), R.style.CustomDatePicker, { _, selectedYear, selectedMonth, selectedDay ->
            val calendar = Calendar.getInstance().apply {
                timeInMillis = selectedDateTime
                set(selectedYear, selectedMonth, selectedDay)
            }
            val newTimestamp = calendar.timeInMillis
            selectedDateTime = newTimestamp.let {
                val now = System.currentTimeMillis()
                if (it > now) now else it
            }
            setDateToButton(selectedDateTime)
        }, year, month, day).also {
            // Clears the picker's own dim so that it does not darken the screen on top of the
            // custom dialog's dim.
            it.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }.show()
    }

    /**
     * Replaces only the hour and minute, keeps the date, and uses a 24-hour clock. A future result
     * is clamped to now: picking 23:00 on today's date before 23:00 gives the current time.
     */
    private fun showTimePicker() {
        val (hour, minute) = getHourMinute(selectedDateTime)
        TimePickerDialog(requireContext(), R.style.CustomTimePicker, { _, selectedHour, selectedMinute ->
            val calendar = Calendar.getInstance().apply {
                timeInMillis = selectedDateTime
                set(Calendar.HOUR_OF_DAY, selectedHour)
                set(Calendar.MINUTE, selectedMinute)
            }
            val newTimestamp = calendar.timeInMillis
            selectedDateTime = newTimestamp.let {
                val now = System.currentTimeMillis()
                if (it > now) now else it
            }
            setTimeToButton(selectedDateTime)
        }, hour, minute, true).also {
            it.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }.show()
    }

    /**
     * Switching device only swaps the visible options panel and redraws from the point lists
     * already held; nothing is refetched.
     */
    private fun showDeviceSelectMenu() {
        PopupMenu(ContextThemeWrapper(requireContext(), R.style.CustomPopUpMenuStyle), binding.deviceSelected).apply {
            menuInflater.inflate(R.menu.device_select_menu, menu)
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.id_station -> {
                        selectedDevice = "Station"
                        binding.stationOptions.visibility = View.VISIBLE
                        binding.driveOptions.visibility = View.GONE
                        binding.deviceSelected.text = selectedDevice
                        updateChart()
                        true
                    }
                    R.id.id_drive -> {
                        selectedDevice = "Drive"
                        binding.stationOptions.visibility = View.GONE
                        binding.driveOptions.visibility = View.VISIBLE
                        binding.deviceSelected.text = selectedDevice
                        updateChart()
                        true
                    }
                    else -> false
                }
            }
            show()
        }
    }

    /**
     * Compares the touch's raw screen coordinates with the view's on-screen rectangle, so both
     * sides are in the same screen coordinate space.
     */
    private fun isPointInsideView(x: Float, y: Float, view: View): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        return Rect(left, top, left + view.width, top + view.height).contains(x.toInt(), y.toInt())
    }

    // Resolves the color resource ids stored in the properties map into actual color values
    @Suppress("UNCHECKED_CAST")
    private fun updateChartDataTypePropertiesColorsWithContext() {
        // A missing key or a wrong type in one entry throws and is swallowed, leaving the rest of
        // that entry unresolved while the other entries still go on. Only entries that have a
        // secondColor get it resolved, and a non-Int value falls back to gray. Legend entries are
        // changed in place, so the arrays that generateLegend later reads already hold color
        // values.
        chartDataTypeProperties.forEach {
            try {
                (it.value as MutableMap<String, Any?>)["color"] = ContextCompat.getColor(contextFromActivity, (it.value as Map<String, Any?>)["color"] as Int)
                (it.value as MutableMap<String, Any?>)["fontColor"] = ContextCompat.getColor(contextFromActivity, (it.value as Map<String, Any?>)["fontColor"] as Int)
                for (item in (it.value as Map<String, Any?>)["legendEntries"]!! as Array<*>) {
                    val legendEntry = item as LegendEntry
                    legendEntry.formColor = ContextCompat.getColor(contextFromActivity, legendEntry.formColor)
                }
                ((it.value as Map<String, Any?>)["secondColor"])?.let { key ->
                    (it.value as MutableMap<String, Any?>)["secondColor"] = ContextCompat.getColor(contextFromActivity, key as? Int ?: R.color.gray)
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Called once, after the first response has set the default switch states, so those first
     * checks do not fire the listeners; the defaults are put into the queues by hand instead. Both
     * noise switches map to NOISE, and which queue changes depends on the selected device.
     */
    internal fun setupOptions() {
        binding.switchCo2.setOnCheckedChangeListener { _, isChecked ->
            optionsSwitchOnCheckedChanged(isChecked, ChartDataType.CO2)
        }
        binding.switchHumidity.setOnCheckedChangeListener { _, isChecked ->
            optionsSwitchOnCheckedChanged(isChecked, ChartDataType.HUMIDITY)
        }
        binding.switchLight.setOnCheckedChangeListener { _, isChecked ->
            optionsSwitchOnCheckedChanged(isChecked, ChartDataType.LIGHT)
        }
        binding.switchNoise.setOnCheckedChangeListener { _, isChecked ->
            optionsSwitchOnCheckedChanged(isChecked, ChartDataType.NOISE)
        }
        binding.switchRadiation.setOnCheckedChangeListener { _, isChecked ->
            optionsSwitchOnCheckedChanged(isChecked, ChartDataType.RADIATION)
        }
        binding.switchTemperature.setOnCheckedChangeListener { _, isChecked ->
            optionsSwitchOnCheckedChanged(isChecked, ChartDataType.TEMPERATURE)
        }
        binding.switchDrivePosition.setOnCheckedChangeListener { _, isChecked ->
            optionsSwitchOnCheckedChanged(isChecked, ChartDataType.DRIVE_POSITION)
        }
        binding.switchBatteryPerc.setOnCheckedChangeListener { _, isChecked ->
            optionsSwitchOnCheckedChanged(isChecked, ChartDataType.BATTERY_PERC)
        }
        binding.switchDriveNoise.setOnCheckedChangeListener { _, isChecked ->
            optionsSwitchOnCheckedChanged(isChecked, ChartDataType.NOISE)
        }
        binding.switchBatteryVoltage.setOnCheckedChangeListener { _, isChecked ->
            optionsSwitchOnCheckedChanged(isChecked, ChartDataType.BATTERY_VOLTAGE)
        }
        // The toggle group reports the button being unchecked as well as the one being checked;
        // only the checked report acts.
        binding.toggleButton.addOnButtonCheckedListener { _, checkedId, isChecked ->
            when (checkedId) {
                binding.radioHour.id -> optionsRadioButtonCheckedChanged(isChecked, "hour")
                binding.radioDay.id -> optionsRadioButtonCheckedChanged(isChecked, "day")
                binding.radioWeek.id -> optionsRadioButtonCheckedChanged(isChecked, "week")
            }
        }
    }

    /**
     * Looks up the range's hours and minutes, e.g. "week" gives 168 and 60. It then clears the
     * highlight, the legend and both point lists and refetches.
     */
    private fun optionsRadioButtonCheckedChanged(isChecked: Boolean, range: String) {
        if (!isChecked) return
        dataOffset = dataRange[range]?.get("offset")!!
        dataPrecision = dataRange[range]?.get("precision")!!
        binding.chartView.highlightValues(null)
        binding.chartView.legend.resetCustom()
        chartDataStation.clear()
        chartDataDrive.clear()
        getData()
    }

    /**
     * Unchecking removes the type from the selected device's queue, and checking adds it, which
     * may switch off the oldest type. In both cases the chart is redrawn from the data already
     * held.
     */
    private fun optionsSwitchOnCheckedChanged(isChecked: Boolean, type: ChartDataType) {
        if (isChecked) {
            if (selectedDevice == "Station") {
                updateCurrentStationDataTypes(type)
            } else {
                updateCurrentDriveDataTypes(type)
            }
        } else {
            if (selectedDevice == "Station")
                currentStationDataTypes.remove(type)
            else
                currentDriveDataTypes.remove(type)
        }
        updateChart()
    }

    // Keeps at most two selected types; the oldest one gets switched off
    private fun updateCurrentStationDataTypes(newType: ChartDataType) {
        // Turning off the oldest switch fires its listener, which removes that type again (it is
        // no longer present) and redraws before this call's own redraw. Example: a queue of CO2
        // and TEMPERATURE plus HUMIDITY holds three, so CO2 is taken off and its switch toggled,
        // leaving TEMPERATURE and HUMIDITY.
        currentStationDataTypes.add(newType)
        if (currentStationDataTypes.size <= 2) return
        when (currentStationDataTypes.remove()) {
            ChartDataType.CO2 -> binding.switchCo2.toggle()
            ChartDataType.TEMPERATURE -> binding.switchTemperature.toggle()
            ChartDataType.HUMIDITY -> binding.switchHumidity.toggle()
            ChartDataType.NOISE -> binding.switchNoise.toggle()
            ChartDataType.LIGHT -> binding.switchLight.toggle()
            ChartDataType.RADIATION -> binding.switchRadiation.toggle()
            else -> {}
        }
    }

    /**
     * The same two-item rule for the drive switches; NOISE here toggles the drive noise switch.
     */
    private fun updateCurrentDriveDataTypes(newType: ChartDataType) {
        currentDriveDataTypes.add(newType)
        if (currentDriveDataTypes.size <= 2) return
        when (currentDriveDataTypes.remove()) {
            ChartDataType.NOISE -> binding.switchDriveNoise.toggle()
            ChartDataType.DRIVE_POSITION -> binding.switchDrivePosition.toggle()
            ChartDataType.BATTERY_PERC -> binding.switchBatteryPerc.toggle()
            ChartDataType.BATTERY_VOLTAGE -> binding.switchBatteryVoltage.toggle()
            else -> {}
        }
    }

    /**
     * Builds the type list for the selected device and redraws. In Station view, DRIVE is appended
     * after the station types when a drive exists, so its open/closed band appears under the
     * station lines; in Drive view it follows the drive types. When the selected device is absent
     * from the room, its switches are disabled instead and none of its types are added.
     */
    internal fun updateChart() {
        val selectedDataTypes = mutableListOf<ChartDataType>()
        if (selectedDevice == "Station") {
            if (includeStationData) {
                selectedDataTypes.addAll(currentStationDataTypes)
            }
            else {
                binding.switchCo2.apply {
                    isEnabled = false
                    isChecked = false
                }
                binding.switchTemperature.apply {
                    isEnabled = false
                    isChecked = false
                }
                binding.switchHumidity.apply {
                    isEnabled = false
                }
                binding.switchNoise.apply {
                    isEnabled = false
                }
                binding.switchLight.apply {
                    isEnabled = false
                }
                binding.switchRadiation.apply {
                    isEnabled = false
                }
            }
            if (includeDriveData) {
                selectedDataTypes.add(ChartDataType.DRIVE)
            }
        }
        else {
            if (includeDriveData) {
                selectedDataTypes.addAll(currentDriveDataTypes)
                selectedDataTypes.add(ChartDataType.DRIVE)
            } else {
                binding.switchDrivePosition.apply {
                    isEnabled = false
                    isChecked = false
                }
                binding.switchBatteryPerc.apply {
                    isEnabled = false
                    isChecked = false
                }
                binding.switchDriveNoise.apply {
                    isEnabled = false
                }
                binding.switchBatteryVoltage.apply {
                    isEnabled = false
                }
            }
        }
        setupChartData(selectedDataTypes)
    }

    /**
     * Fetches the room asynchronously behind a progress dialog, and ignores the response once the
     * fragment is detached. A failed call only closes the dialog and shows no message.
     */
    private fun getData() {
        val progressDialog = MGProgressDialog()
        val apiCall = if (isShared) Helper.getApiServiceV2Shared().getRoomV2(roomId) else Helper.getApiServiceV2().getRoomV2(roomId)
        progressDialog.show(context)
        apiCall.enqueue(object : Callback<Room> {
            override fun onResponse(call: Call<Room>, response: Response<Room>) {
                progressDialog.dismiss()
                if (isAdded && activity != null) {
                    if (response.isSuccessful) {
                        // A successful response is assumed to carry a body; the two device flags
                        // are recomputed on every fetch.
                        roomData = response.body()!!
                        includeStationData = roomData.devices.find { it.type == "Station" } != null
                        includeDriveData = roomData.devices.find { it.type == "Drive" } != null
                        // First load only: switches CO2 and temperature on for a station, and
                        // position and battery percent for a drive. The queues are filled by hand
                        // because the listeners are not set yet.
                        if (isFirstData) {
                            if (includeStationData) {
                                binding.switchCo2.isChecked = true
                                binding.switchTemperature.isChecked = true
                                currentStationDataTypes.addAll(listOf(ChartDataType.CO2, ChartDataType.TEMPERATURE))
                            }
                            if (includeDriveData) {
                                binding.switchDrivePosition.isChecked = true
                                binding.switchBatteryPerc.isChecked = true
                                currentDriveDataTypes.addAll(listOf(ChartDataType.DRIVE_POSITION, ChartDataType.BATTERY_PERC))
                            }
                            // A room with only a drive opens in Drive view.
                            if (!includeStationData && includeDriveData) {
                                selectedDevice = "Drive"
                                binding.stationOptions.visibility = View.GONE
                                binding.driveOptions.visibility = View.VISIBLE
                                binding.deviceSelected.text = selectedDevice
                            }
                            setupOptions()
                            isFirstData = false
                        }
                        // With a station, the station points are fetched first and that callback
                        // chains the drive request; without one, the drive is fetched directly. A
                        // room with neither device leaves the chart as it was.
                        if (includeStationData || includeDriveData) {
                            getChartData(includeStationData)
                        }
                    } else {
                        // Expects an error body shaped like {"data": {key: message}} and shows the
                        // first message. Any other shape, or an empty data object, ends in the
                        // generic toast.
                        try {
                            val jsonResponseObject = JSONObject(response.errorBody()!!.string())
                            val jsonResponseObjectKeys = jsonResponseObject.getJSONObject("data").keys()
                            MGToast.showToast(context, jsonResponseObject.getJSONObject("data").getString(jsonResponseObjectKeys.next()))
                        } catch (e: Exception) {
                            MGToast.showToast(context, "Error while processing the request")
                        }
                    }
                }
            }

            override fun onFailure(call: Call<Room>, t: Throwable) {
                progressDialog.dismiss()
            }
        })
    }

    // Hours between now and the selected date, added to the requested range
    private fun getExtraOffset(): Int {
        // Whole hours only, truncated: a selection 5 h 30 min back gives 19,800,000 ms and so 5,
        // which with the day range makes 29 hours requested. A future value gives 0.
        val diffMillis = System.currentTimeMillis() - selectedDateTime
        if (diffMillis < 0L) return 0
        return (diffMillis / (1000 * 60 * 60)).toInt()
    }

    /**
     * Returns without a request when the room has no device of the requested type, and otherwise
     * asks for dataOffset plus getExtraOffset hours at dataPrecision. After a station response the
     * drive request is started and the chart drawn at once, so it shows station data first and is
     * drawn again if drive data arrives.
     */
    internal fun getChartData(isStation: Boolean) {
        val progressDialog = MGProgressDialog()
        val device = roomData.devices.find { it.type == (if (isStation) "Station" else "Drive") } ?: return
        val extraOffset = getExtraOffset()
        val apiCall = if (isShared) Helper.getApiServiceV2Shared().getChartData(roomId, device.id, dataOffset + extraOffset, dataPrecision) else Helper.getApiServiceV2().getChartData(roomId, device.id, dataOffset + extraOffset, dataPrecision)
        progressDialog.show(context)
        apiCall.enqueue(object : Callback<List<ChartDataPoint>> {
            override fun onResponse(call: Call<List<ChartDataPoint>>, response: Response<List<ChartDataPoint>>) {
                progressDialog.dismiss()
                if (isAdded && activity != null) {
                    if (response.isSuccessful) {
                        // A successful response is assumed to carry a body.
                        updateData(response.body()!!, device, dataPrecision)
                        if (device.type == "Station") {
                            getChartData(false)
                        }
                        updateChart()
                    }
                    else {
                        try {
                            val jsonResponseObject = JSONObject(response.errorBody()!!.string())
                            val jsonResponseObjectKeys = jsonResponseObject.getJSONObject("data").keys()
                            MGToast.showToast(context, jsonResponseObject.getJSONObject("data").getString(jsonResponseObjectKeys.next()))
                        } catch (e: Exception) {
                            MGToast.showToast(context, "Error while processing the request")
                        }
                    }
                }
            }

            override fun onFailure(call: Call<List<ChartDataPoint>>, t: Throwable) {
                progressDialog.dismiss()
            }
        })
    }

    /**
     * Clears the highlight and legend, replaces the device's list, derives the timestamps and only
     * then fills the gaps, because the inserted points have an empty datetime that the parser
     * could not read. The gap limit is precision minutes in ms, e.g. 15 gives 900,000. For a drive
     * in the hour range (precision 1) it is tripled to 180,000 ms. Any other device type is
     * ignored.
     */
    internal fun updateData(newData: List<ChartDataPoint>, device: Device, precision: Int) {
        binding.chartView.highlightValues(null)
        binding.chartView.legend.resetCustom()
        val timeAllowance = precision * 60 * 1000
        if (device.type == "Station") {
            chartDataStation = newData.toMutableList()
            generateTimestampsForStation()
            fillTimeline(device, timeAllowance)
        }
        else if (device.type == "Drive") {
            chartDataDrive = newData.toMutableList()
            generateTimestampsForDrive()
            fillTimeline(device, if (precision == 1) timeAllowance * 3 else timeAllowance)
        }
    }

    /**
     * Reads each point's datetime as a UTC "yyyy/MM/dd HH:mm" string into epoch ms; a string of
     * any other shape makes parse throw.
     */
    private fun generateTimestampsForStation() {
        val formatter = SimpleDateFormat("yyyy/MM/dd HH:mm")
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        chartDataStation.forEach {
            it.apply {
                timestampStation = formatter.parse(datetime).time
            }
        }
    }

    /**
     * The same parsing as for the station, written to the drive timestamp field.
     */
    private fun generateTimestampsForDrive() {
        val formatter = SimpleDateFormat("yyyy/MM/dd HH:mm")
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        chartDataDrive.forEach {
            it.apply {
                timestampDrive = formatter.parse(datetime).time
            }
        }
    }

    // Distance in seconds from the first data point to the next full interval
    private fun labelOffset(i: Int): Float {
        // tsOffset is in epoch ms, so it is turned into seconds first. Example: an offset of
        // 10,000 s and i = 3600 gives 10,000 mod 3600 = 2800 and a result of 800. An offset
        // already on the boundary gives i, not 0, so the first label moves one full interval in.
        return (i - (tsOffset / 1000) % i).toFloat()
    }

    /**
     * Picks the label x positions, in seconds from tsOffset, by range. The week range gets eight
     * daily positions plus Float.MAX_VALUE, with centred labels. The day range gets eight
     * positions three hours apart from the next full hour, and the hour range seven positions ten
     * minutes apart from the next 5-minute mark. Any other offset turns specific positions off.
     */
    private fun setLabelPositions() {
        val xAxis = binding.chartView.xAxis
        xAxis.setShowSpecificLabelPositions(true)
        val arraySize: Int
        if (dataOffset == 168) {
            arraySize = 9
            val offset = labelOffset(86400)
            // Example: an offset of 800 gives 800, 87,200, 173,600 and so on for eight days, then
            // Float.MAX_VALUE.
            xAxis.setSpecificLabelPositions(FloatArray(arraySize - 1) { offset + it * 86400 } + Float.MAX_VALUE)
            xAxis.setCenterAxisLabels(true)
        }
        else if (dataOffset == 24) {
            arraySize = 8
            val offset = labelOffset(3600)
            xAxis.setSpecificLabelPositions(FloatArray(arraySize) { offset + it * (3600 * 3) })
            xAxis.setCenterAxisLabels(false)
        }
        else if (dataOffset == 1) {
            arraySize = 7
            val offset = labelOffset(300)
            xAxis.setSpecificLabelPositions(FloatArray(arraySize) { offset + it * (300 * 2) })
            xAxis.setCenterAxisLabels(false)
        }
        else {
            xAxis.setShowSpecificLabelPositions(false)
        }
    }

    private fun setupChartData(dataTypes: MutableCollection<ChartDataType>) {
        // The data comes first: it sets the time offset and axis minimum that the marker is built
        // with.
        val chartData = generateLineData(dataTypes)
        setupChartView()
        // The chart is emptied when no type produced a data set, or when Station view is shown for
        // a room without a station, even if DRIVE sets exist.
        if (chartData.dataSetCount == 0 || (selectedDevice == "Station" && !includeStationData)) {
            binding.chartView.data = null
        }
        else {
            // The data must be set before the legend, because generateLegend reads the data sets
            // back from the chart.
            binding.chartView.data = chartData
            setLabelPositions()
            generateLegend()
        }
    }

    /**
     * Takes the legendEntries array from the properties map carried by each set's first entry. A
     * type split into several segments adds its entries several times, so they are deduplicated by
     * label before the selected end time is appended as a final label-only entry.
     */
    private fun generateLegend() {
        val legendEntries = mutableListOf<LegendEntry>()
        (binding.chartView.data as LineData).dataSets.forEach { dataSet ->
            legendEntries.addAll((dataSet.getEntryForIndex(0).data as Map<*, *>)["legendEntries"]!! as Array<LegendEntry>)
        }
        val uniqueLegendEntries = legendEntries.distinctBy { it.label }.toMutableList()
        val dateFormat = SimpleDateFormat("EEE dd MMM yyyy HH:mm", Locale.getDefault())
        val formattedDateTime = dateFormat.format(selectedDateTime)
        val timestamp = LegendEntry().apply {
            label = "@ $formattedDateTime"
        }
        uniqueLegendEntries.add(timestamp)
        binding.chartView.legend.setCustom(uniqueLegendEntries)
        binding.chartView.notifyDataSetChanged()
        binding.chartView.invalidate()
    }

    /**
     * Turns the held points into data sets, one for each unbroken run of values of each requested
     * type.
     */
    private fun generateLineData(dataTypes: MutableCollection<ChartDataType>): LineData {
        val dataSets = mutableListOf<ILineDataSet>()
        val stationFirstTs = chartDataStation.firstOrNull()?.timestampStation
        val driveFirstTs = chartDataDrive.firstOrNull()?.timestampDrive
        // x values are seconds relative to the earliest first timestamp
        tsOffset = if (stationFirstTs != null && driveFirstTs != null) min(stationFirstTs, driveFirstTs) else stationFirstTs ?: driveFirstTs ?: 0L
        // Example: if the drive list starts 120 s before the station list, tsOffset is the drive
        // start, and a station point 900 s after the station start gets x = 1020. With no points
        // at all, tsOffset is 0.
        dataTypes.forEach {
            // Only non-DRIVE types in Station view read station points; everything in Drive view,
            // and DRIVE in either view, reads drive points.
            val isStationData = selectedDevice == "Station" && it != ChartDataType.DRIVE
            val dataArray = if (isStationData) chartDataStation else chartDataDrive
            if (!dataArray.isEmpty()) {
                val entries =
                    dataArray.map { chartData ->
                        val value = chartData.getDouble(it) ?: Double.NaN
                        // A null value becomes NaN. DRIVE becomes 1 for any positive position, 0
                        // for zero or below, and NaN when the position is absent.
                        val y = if (it == ChartDataType.DRIVE) {
                            chartData.drive_position?.let { position -> if (position > 0) 1.0 else 0.0 } ?: Double.NaN
                        } else {
                            value
                        }
                        // Each entry carries its type's properties map as data, which
                        // generateLegend later reads back.
                        Entry(
                            ((((if (isStationData) chartData.timestampStation
                        else chartData.timestampDrive) ?: 0L) - tsOffset) / 1000).toFloat(),
                            y.toFloat(),
                            chartDataTypeProperties[it]
                        )
                    }
                // Min and max span all segments of the type and ignore NaN, so every segment sets
                // the same axis bounds; with no real value, both are NaN.
                val entriesMin = entries.filter { !it.y.isNaN() }.minByOrNull { it.y }?.y ?: Float.NaN
                val entriesMax = entries.filter { !it.y.isNaN() }.maxByOrNull { it.y }?.y ?: Float.NaN
                // DRIVE always uses the left axis. Among the other types, only the first to yield
                // a data set uses it, and the next goes right. A type whose values are all NaN
                // adds no set and so does not claim the left axis.
                val isLeftAxis = it == ChartDataType.DRIVE || dataSets.isEmpty()
                // Split entries into separate line segments wherever values are missing
                entries.fold(mutableListOf<MutableList<Entry>>()) { acc, entry ->
                    val lastList = acc.lastOrNull()
                    // Trace for y = 1, 2, NaN, NaN, 3, 4: [1,2] is built and the first NaN opens
                    // an empty list. The second NaN finds that list empty and starts [NaN], then
                    // 3, following a NaN, starts [3], which 4 joins. The filter then drops [] and
                    // [NaN], leaving [1,2] and [3,4].
                    if (lastList.isNullOrEmpty() || (!entry.y.isNaN() && lastList.lastOrNull()?.y?.isNaN() == true)) {
                        acc.add(mutableListOf(entry))
                    } else if (entry.y.isNaN() && lastList.size > 0) {
                        acc.add(mutableListOf())
                    } else {
                        lastList.add(entry)
                    }
                    acc
                }.filter { list ->
                    list.any { !it.y.isNaN() }
                }.forEach { entriesSegment ->
                    dataSets.add(getDataSet(entriesSegment, it, isLeftAxis, entriesMin, entriesMax))
                }
            }
        }
        // Point values are not drawn as text on the chart.
        return LineData(dataSets.toList()).apply {
            setDrawValues(false)
        }
    }

    /**
     * Restores portrait, undoing the landscape lock from onViewCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Shows or hides the dim layer and the options panel together. The host activity is passed
     * true, allowing orientation change, only when the panel is hidden.
     */
    fun toggleSettings() {
        binding.dimView.visibility = if (binding.dimView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        binding.optionsView.visibility = binding.dimView.visibility
        (activity as? HomeActivity)?.setOrientationChangeEnable(binding.optionsView.visibility == View.GONE)
    }

    /**
     * Turns off the description and all zooming, sets the x formatter with a week flag, and
     * installs a marker built from the current left-axis minimum and tsOffset.
     */
    private fun setupChartView() {
        binding.chartView.description.isEnabled = false
        binding.chartView.setDoubleTapToZoomEnabled(false)
        binding.chartView.setPinchZoom(false)
        binding.chartView.setScaleEnabled(false)
        binding.chartView.xAxis.valueFormatter = XAxisValueFormatter(dataOffset == 168)
        binding.chartView.xAxis.position = XAxis.XAxisPosition.BOTTOM
        val markerView = CustomMarkerView(contextFromActivity, R.layout.custom_marker_view_layout, binding.chartView.axisLeft.axisMinimum, binding.chartView, tsOffset)
        binding.chartView.marker = markerView
        binding.chartView.notifyDataSetChanged()
        binding.chartView.invalidate()
    }

    /**
     * Builds one data set for one segment. DRIVE sets become a thin linear band coloured per
     * point. Other types take their line style from the properties map and also reset the bounds,
     * labels and step of the axis they use.
     */
    private fun getDataSet(entries: MutableList<Entry>, type: ChartDataType, isLeftAxis: Boolean, minVal: Float, maxVal: Float) : LineDataSet {
        val dataSet = LineDataSet(entries, type.name)
        dataSet.axisDependency = if (isLeftAxis) YAxis.AxisDependency.LEFT else YAxis.AxisDependency.RIGHT
        dataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        if (type == ChartDataType.DRIVE) {
            val customProps = chartDataTypeProperties[type]!!
            dataSet.lineWidth = customProps["lineWidth"]!! as Float
            dataSet.setDrawCircles(false)
            dataSet.setDrawCircleHole(false)
            dataSet.mode = LineDataSet.Mode.LINEAR
            // Colours are computed from the 0 or 1 state before the band heights overwrite y.
            // Reversing these two steps would colour every point as open.
            val colors = entries.map { if (it.y == 0f) ContextCompat.getColor(contextFromActivity,
                R.color.chartDriveClosed
            ) else ContextCompat.getColor(contextFromActivity, R.color.chartDriveOpened) }
            // The left-axis minimum comes from a non-DRIVE set on the left axis, and updateChart
            // lists DRIVE last so that set is already built. Example: a minimum of 360 puts closed
            // points at 360.001 and open ones at 360.002.
            val axisMinimum = binding.chartView.axisLeft.axisMinimum
            // Drive state is drawn as a thin band just above the bottom of the axis
            entries.map {
                it.apply {
                    y = axisMinimum + (if (it.y == 0f) 0.001f else 0.002f)
                }
            }
            val markerView = CustomMarkerView(contextFromActivity, R.layout.custom_marker_view_layout, axisMinimum, binding.chartView, tsOffset)
            binding.chartView.marker = markerView
            dataSet.apply {
                this.colors = colors
                highLightColor = Color.GRAY
                highlightLineWidth = 2f
                enableDashedHighlightLine(8f, 3f, 0f)
                isHighlightEnabled = true
            }
        } else {
            val customProps = chartDataTypeProperties[type]!!
            val color = customProps["color"]!! as Int
            val fontColor = customProps["fontColor"]!! as Int
            dataSet.apply {
                lineWidth = customProps["lineWidth"]!! as Float
                // Circle radii fall back to 1 and 0.5 when the map has none. lineDashLengths, when
                // present, is read as a pair of on and off lengths.
                circleRadius =  (customProps["circleRadius"] as Float?) ?: 1f
                circleHoleRadius = (customProps["circleHoleRadius"] as Float?) ?: 0.5f
                this.setDrawCircles(customProps["drawCirclesEnabled"]!! as Boolean)
                this.setDrawCircleHole(customProps["drawCircleHoleEnabled"]!! as Boolean)
                (customProps["lineDashLengths"] as Array<*>?)?.let {
                    enableDashedLine(it[0] as Float, it[1] as Float, 0f)
                }
                this.color = color
                setCircleColor(color)
                highLightColor = color
                highlightLineWidth = 2f
                enableDashedHighlightLine(8f, 3f, 0f)
                isHighlightEnabled = true
            }
            val yAxis = if (isLeftAxis) binding.chartView.axisLeft else binding.chartView.axisRight
            yAxis.apply {
                setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
                textColor = fontColor
                textSize = 14F
                // The bounds add 10% of each value, e.g. data from 400 to 1200 gives an axis from
                // 360 to 1320. A type that is all zero gets -1 to 1 so the axis keeps some height.
                axisMaximum = maxVal * 1.10f
                axisMinimum = minVal * 0.90f
                if (maxVal == 0f && minVal == 0f) {
                    axisMaximum = 1f
                    axisMinimum = -1f
                }
            }
            val yDiff = yAxis.axisMaximum - yAxis.axisMinimum
            // The step is a sixth of the span rounded down to a multiple of 5, e.g. a span of 960
            // gives 160. Spans under 1 use 0.005, and spans from 1 up to under 30 round to 0.
            val divisor = if (yDiff < 1f) {
                0.005f
            } else {
                (yDiff / 6).toInt() / 5 * 5f
            }
            yAxis.apply {
                isGranularityEnabled = true
                granularity = divisor
                setDrawGridLines(false)
                // The lowest axis label is hidden when the axis minimum is below 100.
                if (yAxis.axisMinimum < 100f) {
                    setDrawBottomYLabelEntry(false)
                }
            }
        }
        return dataSet
    }

    // Inserts empty points into gaps longer than the interval so the line breaks there
    private fun fillTimeline(device: Device, timeInterval: Int) {
        // Walks from the end toward the start, so an insert at i shifts only entries already
        // checked. Example with a 900,000 ms limit and points at 0, 15 and 60 minutes: the
        // 45-minute gap gets a point at 37.5 minutes, while the 15-minute gap gets none because it
        // is not larger than the limit. Pairs with a null timestamp are skipped.
        if (device.type == "Station") {
            if (chartDataStation.size < 2) return
            for (i in chartDataStation.size - 1 downTo 1) {
                val previousTimestamp = chartDataStation[i - 1].timestampStation
                val currentTimestamp = chartDataStation[i].timestampStation
                if (previousTimestamp != null && currentTimestamp != null) {
                    val gap = currentTimestamp - previousTimestamp
                    if (gap > timeInterval) {
                        val averageTimestamp = previousTimestamp + gap / 2
                        // The placeholder is built from only an empty datetime and the midpoint
                        // timestamp.
                        chartDataStation.add(i, ChartDataPoint("", averageTimestamp))
                    }
                }
            }
        } else {
            if (chartDataDrive.size < 2) return
            for (i in chartDataDrive.size - 1 downTo 1) {
                val previousTimestamp = chartDataDrive[i - 1].timestampDrive
                val currentTimestamp = chartDataDrive[i].timestampDrive
                if (previousTimestamp != null && currentTimestamp != null) {
                    val gap = currentTimestamp - previousTimestamp
                    if (gap > timeInterval) {
                        val averageTimestamp = previousTimestamp + gap / 2
                        chartDataDrive.add(i, ChartDataPoint("", timestampDrive = averageTimestamp))
                    }
                }
            }
        }
    }

    /**
     * Hides the status and navigation bars with sticky immersive flags and lets the layout extend
     * under them.
     */
    private fun enableImmersiveMode() {
        val decorView = activity?.window?.decorView
        decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
    }

    /**
     * Clears every system UI flag, bringing the bars back.
     */
    private fun exitImmersiveMode() {
        val decorView = activity?.window?.decorView
        decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }

}

/**
 * The six types that have station switches; NOISE is also in the drive set below, matching the two
 * noise switches that both map to it.
 */
private val stationDataTypes = setOf(
    ChartDataType.CO2,
    ChartDataType.TEMPERATURE,
    ChartDataType.HUMIDITY,
    ChartDataType.NOISE,
    ChartDataType.LIGHT,
    ChartDataType.RADIATION
)

private val driveDataTypes = setOf(
    ChartDataType.DRIVE_POSITION,
    ChartDataType.BATTERY_PERC,
    ChartDataType.NOISE,
    ChartDataType.BATTERY_VOLTAGE
)

/**
 * Per-type drawing settings shared by everything in this file. color, fontColor, secondColor and
 * each legend formColor start as resource ids and are overwritten in place with color values by
 * the fragment. Each map is attached to every chart entry of its type. For non-DRIVE types,
 * lineWidth, drawCirclesEnabled and drawCircleHoleEnabled are read with !!, so those keys must
 * exist; circle radii and lineDashLengths are optional.
 */
val chartDataTypeProperties: Map<ChartDataType, MutableMap<String, Any>> = mapOf(
    ChartDataType.CO2 to mutableMapOf(
        "title" to "CO₂ (ppm)",
        "lineWidth" to 6F,
        "color" to R.color.chartCo2,
        "fontColor" to R.color.chartFontCo2,
        "drawCirclesEnabled" to false,
        "drawCircleHoleEnabled" to false,
        "legendEntries" to arrayOf(
            LegendEntry().apply {
                label = "CO₂ (ppm)"
                // formColor holds a resource id here until the fragment resolves it.
                formColor = R.color.chartCo2
            }
        ),
        "fractionDigits" to 0
    ),
    ChartDataType.TEMPERATURE to mutableMapOf(
        "title" to "Temperature (°C)",
        "color" to R.color.chartTemperature,
        "fontColor" to R.color.chartFontTemperature,
        "lineWidth" to 6F,
        "circleRadius" to 5f,
        "circleHoleRadius" to 3f,
        "drawCirclesEnabled" to true,
        "drawCircleHoleEnabled" to true,
        "legendEntries" to arrayOf(
            LegendEntry().apply {
                label = "Temperature (°C)"
                formColor = R.color.chartTemperature
            }
        ),
        "fractionDigits" to 1
    ),
    ChartDataType.HUMIDITY to mutableMapOf(
        "title" to "Humidity (%%)",
        "lineWidth" to 6F,
        "color" to R.color.chartHumidity,
        "fontColor" to R.color.chartFontHumidity,
        "drawCirclesEnabled" to false,
        "drawCircleHoleEnabled" to false,
        "legendEntries" to arrayOf(
            LegendEntry().apply {
                label = "Humidity (%)"
                formColor = R.color.chartHumidity
            }
        ),
        "fractionDigits" to 0
    ),
    ChartDataType.NOISE to mutableMapOf(
        "title" to "Noise (dBA)",
        "lineWidth" to 4F,
        "circleRadius" to 4f,
        "circleHoleRadius" to 2f,
        "color" to R.color.chartNoise,
        "fontColor" to R.color.chartFontNoise,
        "lineDashLengths" to arrayOf(8F, 3F),
        "drawCirclesEnabled" to true,
        "drawCircleHoleEnabled" to true,
        "legendEntries" to arrayOf(
            LegendEntry().apply {
                label = "Noise (dBA)"
                formColor = R.color.chartNoise
            }
        ),
        "fractionDigits" to 0
    ),
    ChartDataType.LIGHT to mutableMapOf(
        "title" to "Light (lx)",
        "lineWidth" to 5F,
        "color" to R.color.chartLight,
        "fontColor" to R.color.chartFontLight,
        "drawCirclesEnabled" to false,
        "drawCircleHoleEnabled" to false,
        "legendEntries" to arrayOf(
            LegendEntry().apply {
                label = "Light (lx)"
                formColor = R.color.chartLight
            }
        ),
        "fractionDigits" to 0
    ),
    ChartDataType.RADIATION to mutableMapOf(
        "title" to "Radiation (µSv/h)",
        "lineWidth" to 5F,
        "color" to R.color.chartRadiation,
        "fontColor" to R.color.chartFontRadiation,
        "lineDashLengths" to arrayOf(22F, 4F),
        "drawCirclesEnabled" to false,
        "drawCircleHoleEnabled" to false,
        "legendEntries" to arrayOf(
            LegendEntry().apply {
                label = "Radiation (µSv/h)"
                formColor = R.color.chartRadiation
            }
        ),
        "fractionDigits" to 3
    ),
    ChartDataType.DRIVE to mutableMapOf(
        "title" to "Drive",
        "lineWidth" to 10F,
        "color" to R.color.chartDriveMarkerColorClosed,
        "fontColor" to R.color.chartDriveMarkerColorClosed,
        "secondColor" to R.color.chartDriveMarkerColorOpened,
        "legendEntries" to arrayOf(
            LegendEntry().apply {
                label = "Opened"
                // These legend colours match the per-point colours that getDataSet uses for the
                // open and closed drive states.
                formColor = R.color.chartDriveOpened
            },
            LegendEntry().apply {
                label = "Closed"
                formColor = R.color.chartDriveClosed
            }
        ),
        "fractionDigits" to 0
    ),
    ChartDataType.BATTERY_VOLTAGE to mutableMapOf(
        "title" to "Battery (V)",
        "lineWidth" to 4F,
        "color" to R.color.chartBatteryVoltage,
        "fontColor" to R.color.chartFontBatteryVoltage,
        "drawCirclesEnabled" to false,
        "drawCircleHoleEnabled" to false,
        "legendEntries" to arrayOf(
            LegendEntry().apply {
                label = "Battery (V)"
                formColor = R.color.chartBatteryVoltage
            }
        ),
        "fractionDigits" to 2
    ),
    ChartDataType.BATTERY_PERC to mutableMapOf(
        "title" to "Battery (%%)",
        "lineWidth" to 4F,
        "color" to R.color.chartBatteryPerc,
        "fontColor" to R.color.chartFontBatteryPerc,
        "drawCirclesEnabled" to false,
        "drawCircleHoleEnabled" to false,
        "legendEntries" to arrayOf(
            LegendEntry().apply {
                label = "Battery (%)"
                formColor = R.color.chartBatteryPerc
            }
        ),
        "fractionDigits" to 0
    ),
    ChartDataType.DRIVE_POSITION to mutableMapOf(
        "title" to "Position (%%)",
        "lineWidth" to 4F,
        "color" to R.color.chartDrivePosition,
        "fontColor" to R.color.chartFontDrivePosition,
        "secondColor" to R.color.chartDrivePositionSecond,
        "drawCirclesEnabled" to false,
        "drawCircleHoleEnabled" to false,
        "legendEntries" to arrayOf(
            LegendEntry().apply {
                label = "Position (%)"
                formColor = R.color.chartDrivePosition
            }
        ),
        "fractionDigits" to 0
    )
)

/**
 * For each range, offset is hours of history and precision is minutes per point, which updateData
 * also uses as the gap limit. The keys must match the strings passed from setupOptions, because a
 * missing one reaches !!.
 */
val dataRange: Map<String, Map<String, Int>> = mapOf(
    "hour" to mapOf(
        "offset" to 1,
        "precision" to 1),
    "day" to mapOf(
        "offset" to 24,
        "precision" to 15),
    "week" to mapOf(
        "offset" to 24 * 7,
        "precision" to 60)
)

/**
 * Epoch ms of the earliest first point of either list, set by generateLineData; x values, label
 * positions and markers are all measured from it. It is a top-level var, so every instance of the
 * fragment shares it.
 */
var tsOffset = 0L
