/*
 * Shows a list of strings in a RecyclerView, inflating one ItemMenuBinding row per holder and
 * passing the string at each position to MenuHolder.bind.
 */
package com.galnenor.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galnenor.databinding.ItemMenuBinding

class MenuAdapter(private val menu: List<String>, private val context: Context, private val mainMenu: Boolean) : RecyclerView.Adapter<MenuHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuHolder {
        // Passing false leaves the row unattached, because the RecyclerView adds it to the list
        // itself.
        val binding = ItemMenuBinding.inflate(LayoutInflater.from(context), parent, false)
        return MenuHolder(binding)
    }

    override fun getItemCount(): Int {
        return menu.size
    }

    override fun onBindViewHolder(holder: MenuHolder, position: Int) {
        holder.bind(menu[position])
    }
}
