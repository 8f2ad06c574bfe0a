/*
 * Holds the views of one small stat tile, taken once from the view binding so StatsThumbAdapter
 * can set them on each bind without new lookups.
 */
package com.galnenor.adapters

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnenor.databinding.ItemSmallStatBinding

class StatsThumbHolder(val binding: ItemSmallStatBinding) : RecyclerView.ViewHolder(binding.root) {
    val statLayout: RelativeLayout = binding.statLayout
    val icon: ImageView = binding.typeIcon
    val value: TextView = binding.value
    val unit: TextView = binding.unit
    val description: TextView = binding.description
}
