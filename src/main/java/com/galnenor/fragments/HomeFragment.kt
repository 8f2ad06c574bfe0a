/*
 * Shows the user's rooms as pages of a ViewPager2 plus one extra page after the last room, with a
 * row of dots that tracks the selected page. Data comes from API calls that each show an
 * MGProgressDialog and then enqueue a callback object that receives the dialog and this fragment.
 * The internal methods are reachable from those callbacks, and setupRooms rebuilds the pager from
 * the shared rooms list. On each page selection, the room buttons held by HomeActivity's binding
 * are shown or hidden and given click handlers for that page. If Hawk has no saved timezone, a
 * settings request starts the timezone flow, which ends in saveTimezone.
 */
package com.galnenor.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.galnenor.HomeActivity
import com.galnenor.R
import com.galnenor.adapters.RoomsPagerAdapter
import com.galnenor.databinding.ActivityHomeBinding
import com.galnenor.databinding.FragmentHomeBinding
import com.galnenor.helpers.Helper
import com.galnenor.helpers.MGProgressDialog
import com.galnenor.helpers.toPx
import com.galnenor.objects.Rooms
import com.galnenor.objects.Settings
import com.orhanobut.hawk.Hawk
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.lang.reflect.Field

class HomeFragment : Fragment(),
        RoomsPagerAdapter.RoomRemovedListener,
        RoomsPagerAdapter.RoomsPagerAdapterProvider {
    private var _binding: FragmentHomeBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding get() = _binding!!
    /**
     * Captured in onViewCreated; pageSelected dereferences it with !!, so it needs a HomeActivity
     * host.
     */
    private var homeActivityBinding: ActivityHomeBinding? = null

    /**
     * The adapter is built with this same list instance, and page counts and click handlers index
     * into it.
     */
    var rooms = ArrayList<Rooms>()
    private lateinit var roomsAdapter: RoomsPagerAdapter
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    lateinit var settings: Settings
    var timezones: List<String> = listOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        homeActivityBinding = (activity as? HomeActivity)?.binding

        binding.roomsScrollView.setFillViewport(true)
        binding.swipeContainer.setOnRefreshListener { getUserRooms() }

        // Shared by the two listeners below: the touch listener records where the finger went
        // down, and the click listener reads that position to choose a direction.
        var currentXOfClick = 0f
        // Delegates to the view's own onTouchEvent after recording x, so the click listener below
        // still fires.
        binding.roomsPagination.setOnTouchListener { v, event ->
            if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                // Get the currentX in case of the press
                currentXOfClick = event.x
            }
            // Let the view handle the event itself
            v?.onTouchEvent(event) ?: true
        }
        binding.roomsPagination.setOnClickListener {
            val activity = activity as? HomeActivity
            if (activity != null) {
                val position = activity.getCurrentPage()
                // A tap in the left half goes back and a tap in the right half goes forward; with
                // a width of 300, a tap at x = 120 is at most 150, so it moves to the previous
                // page.
                if (currentXOfClick <= binding.roomsPagination.width / 2) {
                    if (position > 0) binding.roomsViewPager.setCurrentItem(position - 1, true)
                } else {
                    // The bound is rooms.size rather than rooms.size - 1, so the tap can reach the
                    // extra page after the last room.
                    if (position < rooms.size) binding.roomsViewPager.setCurrentItem(position + 1, true)
                }
            }
        }

        roomsAdapter = RoomsPagerAdapter(requireActivity() as AppCompatActivity, rooms)

        roomsAdapter.roomRemovedListener = this
        binding.roomsViewPager.adapter = roomsAdapter
        // The pager does not restore its own page; setupRooms restores it from
        // HomeActivity.getCurrentPage instead.
        binding.roomsViewPager.setSaveEnabled(false)

        // These two requests run in parallel, each with its own progress dialog.
        getRoomShares()
        getUserRooms()

        // MARK: - Set Timezone
        if (!Hawk.contains("Timezone")) {
            // Runs only while no "Timezone" key is stored in Hawk.
            selectTimezone()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Called through the adapter's RoomRemovedListener; redraws every page, since no single
     * changed position is passed.
     */
    override fun onRoomRemoved() {
        roomsAdapter.notifyDataSetChanged()
        Log.d("onRoomRemoved()", "notifyDataSetChanged()")
    }

    override fun getRoomsPagerAdapter(): RoomsPagerAdapter {
        return roomsAdapter
    }

    /**
     * Same pattern as the two request methods below: the dialog is shown before the call is
     * enqueued, and the dialog and fragment go to the callback.
     */
    private fun getRoomShares() {
        val dlg = MGProgressDialog()
        val call = Helper.getApiServiceV2().getRoomShares()
        dlg.show(context)
        call.enqueue(RoomSharesCallback(dlg, this))
    }

    internal fun getUserRooms() {
        val dlg = MGProgressDialog()
        val call = Helper.getApiServiceV2().getRoomsV2()
        dlg.show(context)
        call.enqueue(UserRoomsCallback(dlg, this))
    }

    internal fun getSharedRooms() {
        val dlg = MGProgressDialog()
        val call = Helper.getApiServiceV2().getAcceptedRoomShares()
        dlg.show(context)
        call.enqueue(SharedRoomsCallback(dlg, this))
    }

    /**
     * Order matters here: buttons and dots are set for the stored page first, then the page
     * callback is registered, then the adapter gets the data, and only then is the stored page
     * selected without animation.
     */
    internal fun setupRooms() {
        if (activity as? HomeActivity != null) {
            val position = (activity as? HomeActivity)!!.getCurrentPage()
            pageSelected(position)
        }

        // Called on every setup; the slop reset inside keeps the divisor from compounding.
        binding.roomsViewPager.increaseDragSensitivity()
        // The page callback of an earlier setup is replaced, so repeated refreshes do not stack
        // callbacks that all update currentPage.
        pageChangeCallback?.let { binding.roomsViewPager.unregisterOnPageChangeCallback(it) }
        binding.roomsViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // With no rooms, page changes update neither the activity's stored page nor the
                // buttons.
                if (rooms.size > 0) {
                    val activity = activity as? HomeActivity
                    if (activity != null) {
                        activity.setCurrentPage(position)
                    }
                    pageSelected(position)
                }
            }
        }.also { pageChangeCallback = it })

        if (binding.swipeContainer.isRefreshing) {
            binding.swipeContainer.isRefreshing = false
        }
        // Must come before setCurrentItem below, or the stored page may not exist yet in the
        // adapter.
        roomsAdapter.updateData(rooms)

        if (activity as? HomeActivity != null) {
            val position = (activity as? HomeActivity)!!.getCurrentPage()
            if (position != null) {
                binding.roomsViewPager.setCurrentItem(position, false)
            }
        }

        // With an empty list, the activity's add button is clicked one second later, after
        // checking that the fragment is still attached to a HomeActivity.
        if (rooms.size == 0) {
            Handler(Looper.getMainLooper()).postDelayed({
                val activity = activity as? HomeActivity
                if (activity != null) {
                    activity.binding?.addButton?.performClick()
                }
            }, 1000)
        }
    }

    /**
     * Position rooms.size is the extra page after the last room; with 3 rooms, pages 0 to 2 show
     * the buttons and page 3 hides all five. The click handlers capture position and are replaced
     * on each selection.
     */
    private fun pageSelected(position: Int) {
        resetPagination(position)

        if (position == rooms.size) {
            homeActivityBinding!!.roomSettingsButton.visibility = View.GONE
            homeActivityBinding!!.roomAutomationButton.visibility = View.GONE
            homeActivityBinding!!.roomChartsButton.visibility = View.GONE
            homeActivityBinding!!.roomDevicesButton.visibility = View.GONE
            homeActivityBinding!!.roomProfileButton.visibility = View.GONE
        } else {
            homeActivityBinding!!.roomSettingsButton.visibility = View.VISIBLE
            homeActivityBinding!!.roomSettingsButton.setOnClickListener {
                // The settings, automation and profile buttons do nothing for shared rooms, while
                // charts and devices open for every room.
                if (!rooms[position].shared) {
                    val activity = activity as? HomeActivity
                    if (activity != null) {
                        activity.changeWithChildFragment(
                            AddEditRoomFragment.newInstance(3,
                            position,
                            rooms[position].id,
                            rooms[position].name,
                            null,
                            rooms[position].shared),
                            HomeActivity.HomeFragment.AddRoomFragment
                        )
                    }
                }
            }
            homeActivityBinding!!.roomAutomationButton.visibility = View.VISIBLE
            homeActivityBinding!!.roomAutomationButton.setOnClickListener {
                if (!rooms[position].shared) {
                    val activity = activity as? HomeActivity
                    if (activity != null) {
                        activity.changeWithChildFragment(
                            AutomationFragment.newInstance(rooms[position].id, rooms[position].name, rooms[position].shared),
                            HomeActivity.HomeFragment.AutomationFragment
                        )
                    }
                }
            }
            homeActivityBinding!!.roomChartsButton.visibility = View.VISIBLE
            homeActivityBinding!!.roomChartsButton.setOnClickListener {
                val activity = activity as? HomeActivity
                if (activity != null) {
                    activity.changeFragment(HomeActivity.HomeFragment.RoomChart, rooms[position].id)
                }
            }
            homeActivityBinding!!.roomDevicesButton.visibility = View.VISIBLE
            homeActivityBinding!!.roomDevicesButton.setOnClickListener {
                val activity = activity as? HomeActivity
                if (activity != null) {
                    // The shared flag is passed as the string "true" or "false".
                    activity.changeFragment(HomeActivity.HomeFragment.RoomDevices, rooms[position].id, null, rooms[position].shared.toString())
                }
            }
            homeActivityBinding!!.roomProfileButton.visibility = View.VISIBLE
            homeActivityBinding!!.roomProfileButton.setOnClickListener {
                if (!rooms[position].shared) {
                    val activity = activity as? HomeActivity
                    if (activity != null) {
                        activity.changeWithChildFragment(
                            ProfilesFragment.newInstance(rooms[position].id, rooms[position].name, rooms[position].shared),
                            HomeActivity.HomeFragment.ProfilesFragment
                        )
                    }
                }
            }
        }
    }

    /**
     * Rebuilds every dot on each call: one per room plus one for the extra page. With 2 rooms at
     * position 1, the row is inactive, active, inactive.
     */
    private fun resetPagination(position: Int) {
        binding.roomsPagination.removeAllViews()

        for (index in 0 until rooms.size + 1) {
            val image = ImageView(context)
            if (index == position) {
                image.setImageResource(R.drawable.paging_active)
            } else {
                image.setImageResource(R.drawable.paging_inactive)
            }

            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Adds spacing on the right of each dot.
            params.rightMargin = 10.toPx()
            image.layoutParams = params

            binding.roomsPagination.addView(image)
        }
    }

    // MARK: - Timezone Settings Functions

    private fun selectTimezone() {
        // Starts the timezone flow by fetching the current settings; what follows is decided in
        // SettingsCallback.
        val dlg = MGProgressDialog()
        val call = Helper.getApiServiceV2().getSettingsV2()
        dlg.show(context)
        call.enqueue(SettingsCallback(dlg, this))
    }

    internal fun getTimezones() {
        val dlg = MGProgressDialog()
        val call = Helper.getApiServiceV2().getTimezonesV2()
        dlg.show(context)
        call.enqueue(TimezonesCallback(dlg, this))
    }

    internal fun selectTimezoneDialog() {
        val dialog = MaterialDialog(requireContext())
        dialog.cornerRadius(16f)
        dialog.title(text = "Select your Timezone")
        // The whole name must start with Europe or UTC, so "Europe/Paris" and "UTC" are kept while
        // "America/New_York" is dropped.
        val items = timezones.filter { Regex("^(Europe|UTC).*\$").matches(it) }
        // Picking an item saves it at once; the Done and Later buttons have no callbacks of their
        // own.
        dialog.listItems(items = items) { _, _, text ->
            saveTimezone(text.toString())
        }
        dialog.positiveButton(text = "Done")
        dialog.negativeButton(text = "Later")

        dialog.show()
    }

    private fun saveTimezone(timezone: String) {
        val dlg = MGProgressDialog()

        val jsonObject = JSONObject()
        jsonObject.put("timezone", timezone)
        // Sends a body of the form {"timezone": "<chosen name>"}.
        val jsonBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())

        val call = Helper.getApiServiceV2().saveSettingsV2(jsonBody)
        dlg.show(context)
        // The chosen name goes along with the callback, since the response handling needs the
        // value that was sent.
        call.enqueue(SaveTimezoneCallback(dlg, this, timezone))
    }

    // Lowers the pager's internal touch slop via reflection so swipes start sooner
    private fun ViewPager2.increaseDragSensitivity(factor: Int = 4) {
        try {
            // Reads private fields by name; if a name is absent the exception is printed and the
            // slop stays unchanged.
            val recyclerViewField: Field = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            recyclerViewField.isAccessible = true
            val recyclerView: RecyclerView = recyclerViewField.get(this) as RecyclerView

            val touchSlopField: Field = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            touchSlopField.isAccessible = true
            // The pager's own paging slop is set back first, so a later call does not divide it again.
            recyclerView.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING)
            val touchSlop: Int = touchSlopField.get(recyclerView) as Int
            // Integer division; a slop of 16 with the default factor 4 becomes 4 pixels.
            touchSlopField.set(recyclerView, touchSlop / factor)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

}
