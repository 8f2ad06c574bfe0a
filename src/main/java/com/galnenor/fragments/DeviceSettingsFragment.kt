/*
 * Shows one device's details and lets the user rename it, reset its Wi-Fi, delete it and, for a
 * Station, set the light indicator. newInstance stores the device and the shared flag in the
 * arguments, and onViewCreated reads them back before setupLayout fills the views and wires the
 * buttons. Each request shows an MGProgressDialog and is handled by a FragmentCallback, which
 * closes the dialog and skips onSuccess once the view is gone, so the success handlers can use
 * binding. Room and device requests pick their client by isShared.
 */
package com.galnenor.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.galnenor.HomeActivity
import com.galnenor.R
import com.galnenor.adapters.DeviceInformationAdapter
import com.galnenor.databinding.FragmentDeviceSettingsBinding
import com.galnenor.helpers.APIService
import com.galnenor.helpers.Helper
import com.galnenor.helpers.MGProgressDialog
import com.galnenor.helpers.MGToast
import com.galnenor.objects.Device
import com.galnenor.objects.DeviceInformation
import com.galnenor.objects.Settings
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * One device of a room: its details, rename, the light indicator (a Station's), Wi-Fi reset and
 * delete (the activity's top delete button).
 */
class DeviceSettingsFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so views are not held after they are gone;
     * binding throws NullPointerException outside that span.
     */
    private var _binding: FragmentDeviceSettingsBinding? = null
    private val binding get() = _binding!!

    /**
     * Filled from the arguments in onViewCreated; without a "device" argument it stays
     * uninitialized, and setupLayout throws UninitializedPropertyAccessException.
     */
    lateinit var device: Device
    private var isShared = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentDeviceSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These keys must match the ones newInstance writes.
        arguments?.let {
            device = it.getSerializable("device") as Device
            isShared = it.getBoolean("isShared")
        }

        setupLayout()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    // Room and device calls of a shared room go through the shared client
    private fun roomService(): APIService {
        return if (isShared) Helper.getApiServiceV2Shared() else Helper.getApiServiceV2()
    }

    private fun setupLayout() {
        // Named as the devices list names it
        if (device.type.lowercase() == "station") {
            // This is a default label built from type and index and is replaced below when
            // device.name is non-null; for example, a drive with index 2 reads "Drive 2".
            binding.deviceName.setText("Station ${device.index}")
        } else {
            binding.deviceName.setText("Drive ${device.index}")
        }
        if (device.name != null)
            binding.deviceName.setText(device.name)

        if (device.sensors_raw?.get("rssi") != null)
            // The rssi reading is converted to Int and mapped by Helper to an icon; without an
            // rssi entry the layout's own image stays.
            binding.deviceRssi.setImageResource(Helper.getDeviceRssiImage(device.sensors_raw!!["rssi"]!!.toInt()))

        // Status colours and hiding as in the devices list
        if (device.status != null) {
            when (device.status!!.lowercase()) {
                "offline" -> binding.deviceStatus.setColorFilter(Color.parseColor("#D1011B"))
                "online" -> binding.deviceStatus.setColorFilter(Color.parseColor("#82C34D"))
                else -> binding.deviceStatus.setColorFilter(Color.parseColor("#FFDA29"))
            }
        } else {
            // With no status the signal icon is hidden too, even if an rssi image was set above.
            binding.deviceRssi.visibility = View.GONE
            binding.deviceStatus.visibility = View.GONE
        }

        binding.selectedRoomName.text = device.roomName

        // Absent optional values show as "-", and the versions are converted with toString.
        val information = arrayListOf(
            DeviceInformation(name = "MAC Address", value = device.mac),
            DeviceInformation(name = "Type", value = device.type),
            DeviceInformation(name = "Status", value = device.status ?: "-"),
            DeviceInformation(name = "Uptime", value = device.uptime ?: "-"),
            DeviceInformation(name = "Software version", value = device.software_version?.toString() ?: "-"),
            DeviceInformation(name = "Hardware version", value = device.hardware_version?.toString() ?: "-")
        )
        binding.deviceInformationRv.layoutManager = LinearLayoutManager(context)
        // No adapter is set while the fragment has no context.
        binding.deviceInformationRv.adapter = context?.let { DeviceInformationAdapter(information, it) }

        binding.saveDeviceButton.setOnClickListener {
            // Only an empty field is rejected; any other text, including spaces, is sent as the
            // new name.
            if (binding.deviceName.text.toString().isEmpty()) {
                MGToast.showToast(context, "Device name is empty!")
                return@setOnClickListener
            }
            renameDevice(binding.deviceName.text.toString())
        }

        // Opens setup for this device, passing a null roomId as 0; nothing happens if the host is
        // not a HomeActivity.
        binding.resetWifiButton.setOnClickListener {
            (activity as? HomeActivity)?.openSetupActivityResetWifi(device.roomId ?: 0, device.mac, device.type)
        }

        // The top delete button belongs to the activity, which shows it for this screen
        requireActivity().findViewById<View>(R.id.topDeleteButton).setOnClickListener {
            // The delete request runs only from the dialog's positive button; Cancel just closes
            // the dialog.
            MaterialDialog(requireContext()).show {
                cornerRadius(16f)
                message(text = "Are you sure you want to delete this device?")
                positiveButton(text = "Delete") { deleteDevice() }
                negativeButton(text = "Cancel")
            }
        }

        // Only a Station has the light indicator; it shows the account's dimmer setting
        if (device.type.lowercase() == "station") {
            binding.lightIndicatorLayout.visibility = View.VISIBLE
            // Progress runs from 0 to 100 and is shown as a percentage, so 42 reads "42%".
            binding.lightIndicatorSeekbar.max = 100
            binding.lightIndicatorSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Also fires with fromUser false when getDimmer sets the progress, which updates
                // the label; saving follows only onStopTrackingTouch, so loading never writes the
                // value back.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    binding.lightIndicatorValue.text = "$progress%"
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                // Saved when the user lets go of the seekbar
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    saveDimmer(binding.lightIndicatorSeekbar.progress)
                }
            })
            getDimmer()
        } else {
            binding.lightIndicatorLayout.visibility = View.GONE
        }
    }

    private fun renameDevice(name: String) {
        val progressDialog = MGProgressDialog()
        val json = JSONObject()
        json.put("name", name)
        // Sends {"name": name} as the JSON body; a null roomId falls back to 0.
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json"), json.toString())
        val call = roomService().renameDevice(device.roomId ?: 0, device.id, body)
        // The dialog opens before enqueue; FragmentCallback dismisses it on a response and on a
        // failure alike.
        progressDialog.show(context)
        call.enqueue(object : FragmentCallback<Void>(progressDialog, this) {
            override fun onSuccess(body: Void?) {
                MGToast.showToast(context, "Device saved")
            }
        })
    }

    private fun deleteDevice() {
        val progressDialog = MGProgressDialog()
        val call = roomService().unregisterDeviceV2(device.roomId, device.id)
        progressDialog.show(context)
        // Runs only while the fragment is added, because FragmentCallback returns early otherwise,
        // so the context and activity are available here.
        call.enqueue(object : FragmentCallback<Void>(progressDialog, this) {
            override fun onSuccess(body: Void?) {
                MGToast.showToast(context, "Device deleted")
                // Back to the devices list, which fetches the room again
                requireActivity().onBackPressed()
            }
        })
    }

    // The dimmer is an account setting, so it is read from the account's own service
    private fun getDimmer() {
        val progressDialog = MGProgressDialog()
        val call = Helper.getApiServiceV2().getSettingsV2()
        progressDialog.show(context)
        call.enqueue(object : FragmentCallback<Settings>(progressDialog, this) {
            override fun onSuccess(body: Settings?) {
                // The label is set with the raw value while the seekbar limits progress to its max
                // of 100; a loaded 70 shows "70%".
                val dimmer = body!!.dimmer
                binding.lightIndicatorSeekbar.progress = dimmer
                binding.lightIndicatorValue.text = "$dimmer%"
            }
        })
    }

    private fun saveDimmer(dimmer: Int) {
        val progressDialog = MGProgressDialog()
        val json = JSONObject()
        // Sent as {"dimmer": value}, with the value taken from the seekbar, between 0 and 100.
        json.put("dimmer", dimmer)
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json"), json.toString())
        val call = Helper.getApiServiceV2().saveSettingsV2(body)
        progressDialog.show(context)
        call.enqueue(object : FragmentCallback<Void>(progressDialog, this) {
            override fun onSuccess(body: Void?) {
                MGToast.showToast(context, "Light indicator saved")
            }
        })
    }

    companion object {
        /**
         * isShared defaults to false, so room and device calls use the account client unless the
         * caller passes true.
         */
        @JvmStatic
        fun newInstance(device: Device, isShared: Boolean = false): DeviceSettingsFragment {
            val fragment = DeviceSettingsFragment()
            val bundle = Bundle()
            bundle.putSerializable("device", device)
            bundle.putBoolean("isShared", isShared)
            fragment.arguments = bundle
            return fragment
        }
    }
}
