/*
 * Caches the room name, owner email, and accept and decline buttons of one invitation row, looked
 * up once for RoomSharesAdapter to bind.
 */
package com.galnenor.adapters

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galnenor.R

class RoomSharesHolder(view: View): RecyclerView.ViewHolder(view) {
    val name: TextView = view.findViewById(R.id.name)
    val email: TextView = view.findViewById(R.id.email)
    val acceptInvitationButton: Button = view.findViewById(R.id.acceptInvitationButton)
    val declineInvitationButton: Button = view.findViewById(R.id.declineInvitationButton)


}
