/*
 * Caches the name, current-profile label and delete icon of one profile row, found once per
 * inflated view for ProfilesAdapter to fill.
 */
package com.galnenor.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galnenor.R

class ProfilesHolder(view: View): RecyclerView.ViewHolder(view) {
    val name: TextView = view.findViewById(R.id.name)
    val currentTitle: TextView = view.findViewById(R.id.currentTitle)
    val deleteButton: ImageView = view.findViewById(R.id.deleteButton)

}
