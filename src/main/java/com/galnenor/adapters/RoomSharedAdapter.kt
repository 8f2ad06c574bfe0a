/*
 * Lists the emails a room is shared with. Each row has a button that asks AddEditRoomFragment to
 * remove that email.
 */
package com.galnenor.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galnenor.R
import com.galnenor.fragments.AddEditRoomFragment

class RoomSharedAdapter(private val roomShared: ArrayList<String>, val context: Context, val fragment: AddEditRoomFragment) : RecyclerView.Adapter<RoomSharedHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoomSharedHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_room_shared, parent, false)
        return RoomSharedHolder(view)
    }

    override fun getItemCount(): Int {
        return roomShared.size
    }

    override fun onBindViewHolder(holder: RoomSharedHolder, position: Int) {
        holder.email.text = roomShared[position]
        // Selecting the TextView lets a marquee ellipsize, if the layout sets one, scroll long
        // addresses.
        holder.email.isSelected = true
        holder.removeSharingButton.setOnClickListener {
            // The fragment receives the email string itself rather than an index.
            fragment.removeRoomSharedEmail(roomShared[position])
        }
    }
}
