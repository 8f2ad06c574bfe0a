/*
 * Caches the email text and remove-sharing button of one shared-email row for RoomSharedAdapter to
 * fill and wire up.
 */
package com.galnenor.adapters

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galnenor.R

class RoomSharedHolder(view: View): RecyclerView.ViewHolder(view) {
    val email: TextView = view.findViewById(R.id.email)
    val removeSharingButton: Button = view.findViewById(R.id.removeSharingButton)

}
