/*
 * Caches the name, MAC address, signal and status views of one device row, so RoomDevicesAdapter
 * can set text, icons, tints and visibility on each bind.
 */
package com.galnenor.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galnenor.R

class RoomDevicesHolder(view: View): RecyclerView.ViewHolder(view) {
    val name: TextView = view.findViewById(R.id.name)
    val macAddress: TextView = view.findViewById(R.id.macAddress)
    val deviceRssi: ImageView = view.findViewById(R.id.deviceRssi)
    val deviceStatus: ImageView = view.findViewById(R.id.deviceStatus)

}
