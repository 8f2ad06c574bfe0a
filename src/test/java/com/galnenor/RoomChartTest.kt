/*
 * Robolectric tests for a room's chart screen, run against the test server. Each test seeds an
 * account, a room, devices and timed readings, opens Home, and taps the room page's charts button
 * to reach RoomChartFragment. It then checks the server's recorded chart requests and the
 * CustomLineChart's data sets, axes, legend and marker text. The `v`, `sets`, `labels` and `ys`
 * helpers read only the current chart fragment, so each test must call `openCharts` before using
 * them. `waitForCharts` ends only once the latest requests match and the DRIVE band is drawn, so
 * the chart is complete before any assertion.
 */
package com.galnenor

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.galnenor.fragments.CustomLineChart
import com.galnenor.fragments.HomeFragment
import com.galnenor.fragments.RoomChartFragment
import com.galnenor.fragments.RoomFragment
import com.galnenor.fragments.XAxisValueFormatter
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

class RoomChartTest : AppTest() {
    private val email = "ann@example.com"
    private lateinit var home: HomeActivity
    private lateinit var chart: RoomChartFragment
    /**
     * Base time set in `roomWithReadings`: now, rounded down to a 15-minute boundary. Every
     * reading time and every expected marker time is an offset from it.
     */
    private var b = 0L

    /** Home for the account, then the charts button of its (only) room's page. */
    private fun openCharts(beforeTheTap: () -> Unit = {}) {
        home = openHome(email)
        val button = home.findViewById<View>(R.id.roomChartsButton)
        // The button must already have its listener, because `performClick` on a view without one
        // does nothing. The rooms list must not be empty for the room page to exist.
        waitFor("room page") { (home.fragment("Home") as HomeFragment?)?.rooms?.isNotEmpty() == true && button.hasOnClickListeners() }
        // Runs once the room page is ready but before the tap, so a test can change server
        // behaviour for the chart screen's own requests.
        beforeTheTap()
        button.performClick()
        // `also` assigns `chart` whenever the fragment is found, but the wait ends only once the
        // fragment has a view.
        waitFor("chart screen") { (home.fragment("RoomChart") as RoomChartFragment?)?.also { chart = it }?.view != null }
    }

    /**
     * Looks the view up inside the chart fragment's view. Before `openCharts` this fails, because
     * `chart` is unset or its view is null.
     */
    private fun <T : View> v(id: Int): T = chart.requireView().findViewById(id)
    /**
     * An empty list when the chart has no data yet.
     */
    private fun sets() = v<CustomLineChart>(R.id.chartView).data?.dataSets.orEmpty().map { it as LineDataSet }
    /**
     * `distinct` is needed because a line broken by a gap in the readings becomes several sets
     * with the same label.
     */
    private fun labels() = sets().map { it.label }.distinct()
    /**
     * One list of y values per set carrying the label, in set order. Two lists mean the line is
     * broken once.
     */
    private fun ys(label: String) = sets().filter { it.label == label }.map { s -> s.entries.map { it.y } }

    /** A room with a station and a drive, and readings: the station's 3 h ago and 30/29 min ago. */
    private fun roomWithReadings() {
        server.createAccount(email, "secret1")
        val room = server.addRoom(email, "Kitchen")
        val station = server.addDevice(room.id, "station", "AA:00:00:00:00:01")
        val drive = server.addDevice(room.id, "drive", "AA:00:00:00:00:02")
        // Rounding to 900_000 ms puts the readings 30 and 29 minutes before `b` in the same
        // 15-minute bucket. At 15-minute precision that bucket averages to CO2 (500+700)/2 = 600,
        // temperature 22 and humidity 55. The reading 3 h earlier stands alone (900, 20, 40), and
        // the gap between the two splits each line.
        b = System.currentTimeMillis() / 900_000 * 900_000
        val min = 60_000L
        server.addReading(station.id, mapOf("co2" to 900, "temperature" to 20.0, "humidity" to 40), b - 180 * min)
        server.addReading(station.id, mapOf("co2" to 500, "temperature" to 21.0, "humidity" to 50), b - 30 * min)
        server.addReading(station.id, mapOf("co2" to 700, "temperature" to 23.0, "humidity" to 60), b - 29 * min)
        // Drive position 100 and then 0 give an opened part followed by a closed part of the drive
        // band.
        server.addReading(drive.id, mapOf("drive_position" to 100, "battery_perc" to 80), b - 30 * min)
        server.addReading(drive.id, mapOf("drive_position" to 0, "battery_perc" to 79), b - 15 * min)
    }

    private fun waitForCharts(vararg requests: String) =
        waitFor("chart requests ${requests.toList()}") {
            // Compares the last N recorded requests in order, so earlier requests from other
            // ranges do not count.
            server.chartRequests().takeLast(requests.size) == requests.toList() && labels().contains("DRIVE")
        }

    @Test
    fun defaultChartShowsCo2AndTemperatureOfTheDayWithTheDriveBand() {
        roomWithReadings()
        openCharts()
        // The default range is the last 24 h at 15-minute precision, requested for both devices.
        waitForCharts("Station offset=24 precision=15", "Drive offset=24 precision=15")
        assertEquals(listOf("CO2", "TEMPERATURE", "DRIVE"), labels())
        // 15-minute averages; the 2.5 h gap breaks the line
        assertEquals(listOf(listOf(900f), listOf(600f)), ys("CO2"))
        assertEquals(listOf(listOf(20f), listOf(22f)), ys("TEMPERATURE"))
        // CO2 and the drive band use the left axis, temperature the right.
        assertEquals(listOf(YAxis.AxisDependency.LEFT, YAxis.AxisDependency.RIGHT, YAxis.AxisDependency.LEFT),
            listOf("CO2", "TEMPERATURE", "DRIVE").map { l -> sets().first { it.label == l }.axisDependency })
        val drive = sets().single { it.label == "DRIVE" }
        // One colour per drive value, opened first, matching positions 100 then 0.
        assertEquals(listOf(R.color.chartDriveOpened, R.color.chartDriveClosed).map { ContextCompat.getColor(home, it) }, drive.colors)
        val legend = v<CustomLineChart>(R.id.chartView).legend.entries.map { it.label!! }
        // The last legend entry is checked only for its "@ " prefix.
        assertEquals(listOf("CO₂ (ppm)", "Temperature (°C)", "Opened", "Closed"), legend.dropLast(1))
        assertTrue(legend.last().startsWith("@ "))
        assertEquals("Station", v<TextView>(R.id.device_selected).text.toString())

        // the marker of the drive band's first (open) value
        assertEquals("Time: ${utc(b - 30 * 60_000)}, Opened", marker(drive))
    }

    /**
     * HH:mm in UTC, the zone the expected marker texts are built in.
     */
    private fun utc(time: Long) = SimpleDateFormat("HH:mm").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(time)

    /** The marker's text when the first entry of [set] is tapped. */
    private fun marker(set: LineDataSet): String {
        // Gives the chart a 1200×600 size before highlighting, so the draw below has an area to
        // paint the marker in.
        val view = v<CustomLineChart>(R.id.chartView).apply { measure(1200, 600); layout(0, 0, 1200, 600) }
        // A highlight at the set's first entry, addressed by the set's index in the chart data.
        view.highlightValues(arrayOf(Highlight(set.entries[0].x, set.entries[0].y, sets().indexOf(set))))
        // Drawing the highlighted chart is what fills the marker view with the entry's text.
        view.draw(Canvas(Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888)))
        return view.marker!!.findViewById<TextView>(R.id.tvContent).text.toString()
    }

    @Test
    fun aStationOnlyRoomsFailedLoadsSaySoAndItsMarkerShowsThePointsTime() {
        server.createAccount(email, "secret1")
        val room = server.addRoom(email, "Kitchen").id
        val station = server.addDevice(room, "station", "AA:00:00:00:00:01")
        // A single reading 40 minutes before the last 15-minute boundary, which is inside the hour
        // range used below.
        val at = System.currentTimeMillis() / 900_000 * 900_000 - 40 * 60_000
        server.addReading(station.id, mapOf("co2" to 900, "temperature" to 20.0), at)
        openCharts {
            // `runCatching` absorbs the failure of reading `roomData` before it is set. Breaking
            // the room call only after the page has its data keeps the page's own load from being
            // the one that fails.
            waitFor("the room page's data") { runCatching { (home.fragment("f$room") as RoomFragment).roomData }.isSuccess }
            server.breakCalls("/v2/rooms/$room", 502)
        }
        waitForToast("Error while processing the request")

        // Passing null ends the 502 for that path. The chart path is then broken instead, so the
        // second failure comes from the chart request.
        server.breakCalls("/v2/rooms/$room", null)
        server.breakCalls("/v2/rooms/$room/devices/${station.id}/chart", 502)
        openCharts()
        // One message per failed load, so the count reaches 2.
        waitFor("a second message") { ShadowToast.shownToastCount() == 2 }
        assertEquals("Error while processing the request", ShadowToast.getTextOfLatestToast())

        server.breakCalls("/v2/rooms/$room/devices/${station.id}/chart", null)
        // With the chart path working again, picking the hour range issues a new request that
        // succeeds.
        v<View>(R.id.radio_hour).performClick()
        waitFor("the hour's chart") { labels() == listOf("CO2", "TEMPERATURE") }
        // A station point's marker shows its time and the first type's value with its unit.
        assertEquals("Time: ${utc(at)}, CO₂ (ppm): 900", marker(sets()[0]))
    }

    @Test
    fun hourAndWeekRangesRequestTheirOffsetAndPrecision() {
        roomWithReadings()
        openCharts()
        waitForCharts("Station offset=24 precision=15", "Drive offset=24 precision=15")
        // The top settings button toggles the options panel; the second press at the end hides it
        // again.
        home.findViewById<View>(R.id.topSettingsButton).performClick()
        assertEquals(View.VISIBLE, v<View>(R.id.options_view).visibility)

        v<View>(R.id.radio_hour).performClick()
        // The hour range asks for offset 1 at precision 1.
        waitForCharts("Station offset=1 precision=1", "Drive offset=1 precision=1")
        // At 1-minute precision the readings 30 and 29 minutes ago stay separate (500 and 700).
        // The 3-hour-old reading falls outside the hour.
        assertEquals(listOf(listOf(500f, 700f)), ys("CO2"))

        v<View>(R.id.radio_week).performClick()
        // The week range asks for offset 168 at precision 60. The two groups of readings still
        // form separate lines.
        waitForCharts("Station offset=168 precision=60", "Drive offset=168 precision=60")
        assertEquals(listOf(listOf(900f), listOf(600f)), ys("CO2"))
        val xAxis = v<CustomLineChart>(R.id.chartView).xAxis
        // The week range switches the x-axis formatter to days and centres its labels.
        assertTrue((xAxis.valueFormatter as XAxisValueFormatter).isDays)
        assertTrue(xAxis.isCenterAxisLabelsEnabled())

        home.findViewById<View>(R.id.topSettingsButton).performClick()
        assertEquals(View.GONE, v<View>(R.id.options_view).visibility)
    }

    @Test
    fun aThirdTypeSwitchesOffTheOldest() {
        roomWithReadings()
        openCharts()
        waitForCharts("Station offset=24 precision=15", "Drive offset=24 precision=15")
        // CO2 and temperature are on by default, so humidity is the third type. CO2, the oldest
        // one switched on, is turned off.
        v<View>(R.id.switch_humidity).performClick()
        assertFalse(v<SwitchCompat>(R.id.switch_co2).isChecked)
        assertTrue(v<SwitchCompat>(R.id.switch_temperature).isChecked && v<SwitchCompat>(R.id.switch_humidity).isChecked)
        assertEquals(listOf("TEMPERATURE", "HUMIDITY", "DRIVE"), labels())
        // Humidity 40 comes from the early reading; (50+60)/2 = 55 comes from the later bucket.
        assertEquals(listOf(listOf(40f), listOf(55f)), ys("HUMIDITY"))
    }

    @Test
    fun deviceMenuSwitchesBetweenStationAndDriveData() {
        roomWithReadings()
        openCharts()
        waitForCharts("Station offset=24 precision=15", "Drive offset=24 precision=15")
        // Opens the device popup, then calls its click listener directly through the shadow with
        // the chosen item.
        fun choose(id: Int) {
            v<View>(R.id.device_selected).performClick()
            val menu = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(id))
        }
        choose(R.id.id_drive)
        assertEquals("Drive", v<TextView>(R.id.device_selected).text.toString())
        // Choosing the drive swaps the station's switches for the drive's.
        assertEquals(View.VISIBLE, v<View>(R.id.drive_options).visibility)
        assertEquals(View.GONE, v<View>(R.id.station_options).visibility)
        assertEquals(listOf("DRIVE_POSITION", "BATTERY_PERC", "DRIVE"), labels())
        // The drive readings 30 and 15 minutes ago lie in adjacent buckets, so they form one
        // unbroken line.
        assertEquals(listOf(listOf(100f, 0f)), ys("DRIVE_POSITION"))
        assertEquals(listOf(listOf(80f, 79f)), ys("BATTERY_PERC"))

        choose(R.id.id_station)
        assertEquals(View.VISIBLE, v<View>(R.id.station_options).visibility)
        assertEquals(listOf("CO2", "TEMPERATURE", "DRIVE"), labels())
    }

    @Test
    fun pickedDateMovesTheRangeButNeverPastNow() {
        roomWithReadings()
        openCharts()
        waitForCharts("Station offset=24 precision=15", "Drive offset=24 precision=15")
        v<View>(R.id.date_selected).performClick()
        val picker = ShadowDialog.getLatestDialog()
        // Opens the inner date dialog, sets a date `days` from today and confirms it. Then it
        // confirms the outer picker with its ok button.
        fun pick(days: Int) {
            picker.findViewById<View>(R.id.date_picker_button).performClick()
            val c = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }
            val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
            dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Runs the main looper's pending work so the confirmed date is applied before the
            // outer ok is pressed.
            shadowOf(Looper.getMainLooper()).idle()
            picker.findViewById<View>(R.id.ok_button).performClick()
        }
        // Pattern of the date the picker's button shows, in the default locale.
        val day = SimpleDateFormat("dd MMM yyyy")
        fun shown() = picker.findViewById<TextView>(R.id.date_picker_button).text.toString()
        pick(-2)
        // Two days back widens the request to offset 24 + 48 = 72 hours.
        assertEquals(day.format(System.currentTimeMillis() - 48 * 3_600_000L), shown())
        waitForCharts("Station offset=72 precision=15", "Drive offset=72 precision=15")
        pick(3)
        // A date three days ahead is clamped to today, so the request returns to offset 24.
        assertEquals(day.format(System.currentTimeMillis()), shown())
        waitForCharts("Station offset=24 precision=15", "Drive offset=24 precision=15")
    }

    @Test
    fun roomWithNeitherDeviceFetchesNoChart() {
        server.createAccount(email, "secret1")
        server.addRoom(email, "Empty")
        openCharts()
        // `isFirstData` turns false once the room has loaded, which in this room brings no chart
        // request.
        waitFor("room loaded") { !chart.isFirstData }
        assertEquals(emptyList<String>(), server.chartRequests())
        assertNull(v<CustomLineChart>(R.id.chartView).data)
        // With no device in the room, neither the station's nor the drive's first switch is on.
        assertFalse(v<SwitchCompat>(R.id.switch_co2).isChecked || v<SwitchCompat>(R.id.switch_drive_position).isChecked)
    }
}
