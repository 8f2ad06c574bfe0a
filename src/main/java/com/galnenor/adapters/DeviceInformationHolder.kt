/*
 * Holds the title and value TextViews of one row, looked up once per inflated view so an adapter
 * can fill them on each bind.
 */
package com.galnenor.adapters

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galnenor.R

class DeviceInformationHolder(view: View): RecyclerView.ViewHolder(view) {
    val informationTitle: TextView = view.findViewById(R.id.infoTitle)
    val informationValue: TextView = view.findViewById(R.id.infoValue)
}
