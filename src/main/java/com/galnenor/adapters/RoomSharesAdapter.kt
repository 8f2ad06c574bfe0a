/*
 * Shows incoming room share invitations with the room name and owner. Accept and decline taps go
 * to RoomSharesFragment with that room's id.
 */
package com.galnenor.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galnenor.R
import com.galnenor.fragments.RoomSharesFragment
import com.galnenor.objects.Rooms

class RoomSharesAdapter(private val roomShares: ArrayList<Rooms>, val context: Context, val fragment: RoomSharesFragment) : RecyclerView.Adapter<RoomSharesHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoomSharesHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_room_share, parent, false)
        return RoomSharesHolder(view)
    }

    override fun getItemCount(): Int {
        return roomShares.size
    }

    override fun onBindViewHolder(holder: RoomSharesHolder, position: Int) {
        holder.name.text = roomShares[position].name
        // The owner value is shown in the email field.
        holder.email.text = roomShares[position].owner

        // Both buttons get new listeners on every bind, replacing those left from the row's
        // earlier item.
        holder.acceptInvitationButton.setOnClickListener { fragment.acceptRoomShare(roomShares[position].id) }
        holder.declineInvitationButton.setOnClickListener { fragment.declineRoomShare(roomShares[position].id) }

    }
}
