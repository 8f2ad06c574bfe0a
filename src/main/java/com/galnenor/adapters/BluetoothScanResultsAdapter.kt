/*
 * Collects BLE scan results into a list with one row per device. addScanResult updates the
 * existing entry for a device already seen, or appends a new one and re-sorts the list by name.
 * clearScanResults empties the list. The row icon depends on which device kind is being set up,
 * and tapping a row passes its ScanResult to the supplied callback.
 */
package com.galnenor.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galnenor.R
import com.galnenor.SetupActivity
import com.polidea.rxandroidble2.scan.ScanResult

internal class BluetoothScanResultsAdapter(
    private val setupDevice: SetupActivity.Device,
    private val onClickListener: (ScanResult) -> Unit
) :
    RecyclerView.Adapter<BluetoothScanResultsAdapter.ViewHolder>() {

    /**
     * Holds at most one result per bleDevice, ordered by device name after each insert.
     */
    private val data: MutableList<ScanResult> = ArrayList()

    fun addScanResult(bleScanResult: ScanResult) {
        val storedBluetoothDeviceWithIndex = data
            .withIndex()
            .find { it.value.bleDevice == bleScanResult.bleDevice } // find already stored item

        // A repeated result from a known device replaces only its row, for example to show a new
        // RSSI, and leaves the order unchanged.
        if (storedBluetoothDeviceWithIndex != null) { // same item found in the list
            val indexOfDeviceToReplace = storedBluetoothDeviceWithIndex.index
            data[indexOfDeviceToReplace] = bleScanResult
            notifyItemChanged(indexOfDeviceToReplace)
        } else {
            data.add(bleScanResult)
            // Devices with a null name sort before named ones. A new item can land at any index,
            // so the whole list is refreshed instead of a single insert.
            if (data.size > 1) data.sortBy { it.bleDevice.name }
            notifyDataSetChanged()
        }
    }

    fun clearScanResults() {
        data.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val result = data[position]

        when(setupDevice) {
            SetupActivity.Device.Station -> {
                holder.icon.setImageResource(R.drawable.station_icon)
            }
            SetupActivity.Device.Drive -> {
                holder.icon.setImageResource(R.drawable.device_icon)
            }
        }

        holder.title.text = result.bleDevice.name
        // Shows the signal strength in dBm as reported by the scan, for example "RSSI: -67".
        holder.description.text = String.format("RSSI: %d", result.rssi)
        // The listener captures this result; a newer result for the same device rebinds the row
        // through notifyItemChanged and replaces it.
        holder.itemView.setOnClickListener { onClickListener.invoke(result) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_icon, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val description: TextView = itemView.findViewById(R.id.description)
        var icon: ImageView = itemView.findViewById(R.id.icon)
    }
}
