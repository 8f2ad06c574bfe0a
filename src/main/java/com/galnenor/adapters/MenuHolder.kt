package com.galnenor.adapters

import androidx.recyclerview.widget.RecyclerView
import com.galnenor.databinding.ItemMenuBinding

/**
 * One side menu row; bind shows the item's title.
 */
class MenuHolder(val binding: ItemMenuBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Rebinding a recycled row only replaces the title text.
     */
    fun bind(item: String) {
        binding.title.text = item
    }
}
