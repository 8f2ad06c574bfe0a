/*
 * Shows one room's devices in a list loaded from the server by room id. newInstance packs roomId
 * and isShared into the arguments, and onViewCreated reads them and calls fetchRoomData.
 * fetchRoomData picks the shared or own-room API; on success it stores roomData and calls
 * setupLayout, which sets the breadcrumb and hands off to setupDevices to number the devices and
 * bind the adapter. Pull-to-refresh repeats the same fetch, and a tapped row goes to HomeActivity
 * to open that device's settings screen.
 */
package com.galnenor.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.galnenor.HomeActivity
import com.galnenor.adapters.RoomDevicesAdapter
import com.galnenor.databinding.FragmentRoomDevicesBinding
import com.galnenor.helpers.Helper
import com.galnenor.helpers.MGProgressDialog
import com.galnenor.helpers.MGToast
import com.galnenor.helpers.affectOnItemClicks
import com.galnenor.objects.Device
import com.galnenor.objects.Room
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RoomDevicesFragment : Fragment() {
    private var _binding: FragmentRoomDevicesBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView, since _binding is null in that
     * window.
     */
    private val binding get() = _binding!!
    /**
     * Stays 0 if the fragment was built without arguments.
     */
    internal var roomId = 0
    private var isShared = false

    /**
     * Set only by a successful fetch; setupLayout and the click handler read it, so calling either
     * before the first answer arrives throws.
     */
    lateinit var roomData: Room
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRoomDevicesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            roomId = it.getInt("roomId")
        }
        arguments?.let {
            isShared = it.getBoolean("isShared")
        }

        // Pull-to-refresh runs the same fetch; the spinner is turned off once its answer or
        // failure arrives.
        binding.swipeContainer.setOnRefreshListener { fetchRoomData() }
        fetchRoomData()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun fetchRoomData() {
        val progressDialog = MGProgressDialog()
        // isShared only picks which client builds the call; the request goes to the same getRoomV2
        // endpoint either way.
        val call: Call<Room> = if (isShared) {
            Helper.getApiServiceV2Shared().getRoomV2(roomId)
        } else {
            Helper.getApiServiceV2().getRoomV2(roomId)
        }

        progressDialog.show(context)
        call.enqueue(object : Callback<Room> {
            override fun onResponse(call: Call<Room>, response: Response<Room>) {
                // Dismissed before the isAdded check so the dialog does not stay on screen when
                // the fragment has already left its activity.
                progressDialog.dismiss()
                // Answers can arrive after the fragment is detached, and then all UI work is
                // skipped.
                if (!isAdded) {
                    return
                }
                if (response.isSuccessful) {
                    roomData = response.body()!!
                    println(roomData)
                    setupLayout()
                    (activity as? HomeActivity)?.argumentId = roomId
                } else {
                    binding.swipeContainer.isRefreshing = false
                    try {
                        // Shows the value of the first key under data, so {"data":{"name":"Name
                        // required"}} gives "Name required"; a missing body, non-JSON text, no
                        // data object or an empty one (where itr.next() throws) all fall back to
                        // the generic toast.
                        val jObjError = JSONObject(response.errorBody()!!.string())
                        val itr = jObjError.getJSONObject("data").keys()
                        MGToast.showToast(context, jObjError.getJSONObject("data").getString(itr.next()))
                    } catch (e: Exception) {
                        MGToast.showToast(context, "Error while processing the request")
                    }
                }

            }

            override fun onFailure(call: Call<Room>, t: Throwable) {
                progressDialog.dismiss()
                if (!isAdded) return
                binding.swipeContainer.isRefreshing = false
                MGToast.showToast(context, "Error while loading the room devices")
            }
        })
    }

    internal fun setupLayout() {
        binding.breadcrumb.text = roomData.name + " > Devices"

        setupDevices()
    }

    private fun setupDevices() {
        // Counter for non-station devices only, so sensor, station, sensor get indices 1, 1, 2,
        // because a station never advances i.
        var i = 1
        for (device in roomData.devices) {
            // Copies the room id and name onto each device, since a device is later handed on its
            // own to the settings screen.
            device.roomId = roomData.id
            device.roomName = roomData.name

            // Stations always take index 1; other devices are numbered in order
            if (device.type.lowercase() == "station") {
                device.index = 1
            } else {
                device.index = i
                i++
            }
        }

        binding.devicesRv.layoutManager = LinearLayoutManager(context)
        // No adapter is set when the fragment has no context.
        binding.devicesRv.adapter = context?.let { RoomDevicesAdapter(roomData.devices, it) }

        // roomData is looked up at tap time, so after a refresh the position maps into the newest
        // device list.
        binding.devicesRv.affectOnItemClicks { position, _ ->
            val device = roomData.devices[position]
            //open device settings
            openDeviceSettingsFragment(device, roomId)
        }

        // Ends the pull-to-refresh spinner on the success path; the error paths clear it inside
        // the callback instead.
        if (binding.swipeContainer.isRefreshing) {
            binding.swipeContainer.isRefreshing = false
        }
    }

    private fun openDeviceSettingsFragment(device: Device, roomId: Int) {
        (activity as? HomeActivity)?.changeFragment(HomeActivity.HomeFragment.DeviceSettings, 0, device, roomId.toString())
    }

    companion object {
        @JvmStatic
        fun newInstance(roomId: Int, isShared: Boolean = false): RoomDevicesFragment {
            // The bundle keys must match the ones read in onViewCreated, or roomId stays 0 and
            // isShared stays false.
            val fragment = RoomDevicesFragment()
            val bundle = Bundle()
            bundle.putInt("roomId", roomId)
            bundle.putBoolean("isShared", isShared)
            fragment.arguments = bundle
            return fragment
        }
    }
}
