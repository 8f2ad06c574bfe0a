/*
 * Lists Wi-Fi networks from a BluFi scan, one row per result with a signal-strength icon and the
 * SSID. A tapped row passes its result to the callback given at construction. Results arrive one
 * at a time through addScanResult and stay in the adapter's own list until clearScanResults
 * empties it.
 */
package com.galnenor.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import blufi.espressif.response.BlufiScanResult
import com.galnenor.R
import com.galnenor.helpers.Helper

class WifiScanResultsAdapter(private val onClickListener: (BlufiScanResult) -> Unit): RecyclerView.Adapter<WifiScanResultsAdapter.ViewHolder>() {
    private val data = mutableListOf<BlufiScanResult>()

    /**
     * There is no de-duplication: a network reported twice gets two rows, and each addition
     * redraws the whole list.
     */
    fun addScanResult(blufiScanResult: BlufiScanResult) {
        data.add(blufiScanResult)
        notifyDataSetChanged()
    }

    fun clearScanResults() {
        data.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val scanResult = data[position]

        holder.icon.setImageResource(Helper.getDeviceRssiImage(scanResult.rssi))
        holder.title.text = scanResult.ssid
        // The shared row layout's description line is hidden, leaving only icon and title.
        holder.description.visibility = View.GONE

        // The listener captures this row's result at bind time; a later rebind replaces it.
        holder.itemView.setOnClickListener {
            onClickListener(scanResult)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_list_icon, parent, false)
        return ViewHolder(v)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val description: TextView = itemView.findViewById(R.id.description)
        var icon: ImageView = itemView.findViewById(R.id.icon)
    }
}
