/*
 * Shows a list of DeviceInformation name and value pairs, one item_device_information row each,
 * with no click handling. It reads the caller's list directly, so changes to it appear only after
 * a notify call.
 */
package com.galnenor.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galnenor.R
import com.galnenor.objects.DeviceInformation

class DeviceInformationAdapter(
    private val deviceInformation: ArrayList<DeviceInformation>,
    val context: Context,
): RecyclerView.Adapter<DeviceInformationHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceInformationHolder {
        return DeviceInformationHolder(LayoutInflater.from(context).inflate(R.layout.item_device_information, parent, false))
    }

    override fun getItemCount(): Int {
        return deviceInformation.size
    }

    /**
     * Both texts are overwritten on every bind, so a reused holder shows no stale values.
     */
    override fun onBindViewHolder(holder: DeviceInformationHolder, position: Int) {
        holder.informationTitle.text = deviceInformation[position].name
        holder.informationValue.text = deviceInformation[position].value
    }
}
