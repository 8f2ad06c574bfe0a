/*
 * Fills each device row with a label, the MAC address, a signal icon and a status icon tinted by
 * the status text. The label starts from the device type and index, and a set device name replaces
 * it. When the status is null, the signal and status icons are both hidden.
 */
package com.galnenor.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galnenor.R
import com.galnenor.helpers.Helper
import com.galnenor.objects.Device

class RoomDevicesAdapter(private val roomDevices: ArrayList<Device>, val context: Context) : RecyclerView.Adapter<RoomDevicesHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoomDevicesHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_device, parent, false)
        return RoomDevicesHolder(view)
    }

    override fun getItemCount(): Int {
        return roomDevices.size
    }

    override fun onBindViewHolder(holder: RoomDevicesHolder, position: Int) {
        //Device - Station/drive, index number, RSSI, status, MAC Address
        when(roomDevices[position].type.lowercase()) {
            "station" -> {
                holder.name.text = "Station ${roomDevices[position].index}"
            } else -> {
                // The type is lowercased before matching, so "Station" also counts as a station.
                // Any other type, empty included, is labelled as a drive, so index 2 gives "Drive
                // 2".
                holder.name.text = "Drive ${roomDevices[position].index}"
            }
        }
        // A non-null name overwrites the type label just set, so the name always wins.
        if(roomDevices[position].name != null)
            holder.name.text = roomDevices[position].name
        holder.macAddress.text = "MAC Address: ${roomDevices[position].mac}"
        if(roomDevices[position].sensors_raw != null)
            if(roomDevices[position].sensors_raw?.get("rssi") != null)
                // This runs only when sensors_raw holds an rssi entry. The value is converted with
                // toInt, and Helper.getDeviceRssiImage picks the drawable.
                holder.deviceRssi.setImageResource(Helper.getDeviceRssiImage(roomDevices[position].sensors_raw!!["rssi"]!!.toInt()))

        // Without a status both icons are hidden; they are shown again first, for a recycled row.
        holder.deviceRssi.visibility = View.VISIBLE
        holder.deviceStatus.visibility = View.VISIBLE
        if(roomDevices[position].status != null)
            // Status is matched case-insensitively: offline tints red, online green, and any other
            // non-null text, such as an empty string, yellow.
            when(roomDevices[position].status!!.lowercase()) {
                "offline" -> {
                    holder.deviceStatus.setColorFilter(Color.parseColor("#D1011B"))
                }
                "online" -> {
                    holder.deviceStatus.setColorFilter(Color.parseColor("#82C34D"))
                }
                else -> {
                    holder.deviceStatus.setColorFilter(Color.parseColor("#FFDA29"))
                }
            }
        else {
            holder.deviceRssi.visibility = View.GONE
            holder.deviceStatus.visibility = View.GONE
        }

    }
}
