/*
 * Lists profiles by name and marks the current one. Profiles that are not the default get a delete
 * icon, and tapping it hands that profile's id back to ProfilesFragment for confirmation.
 */
package com.galnenor.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galnenor.R
import com.galnenor.fragments.ProfilesFragment
import com.galnenor.objects.Profile

class ProfilesAdapter(private val profiles: ArrayList<Profile>, val context: Context, val fragment: ProfilesFragment) : RecyclerView.Adapter<ProfilesHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfilesHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_profile, parent, false)
        return ProfilesHolder(view)
    }

    override fun getItemCount(): Int {
        return profiles.size
    }

    override fun onBindViewHolder(holder: ProfilesHolder, position: Int) {
        holder.name.text = profiles[position].name

        // Both branches set visibility, so a recycled row never keeps the marker of a profile it
        // showed before.
        if(profiles[position].isCurrent)
            holder.currentTitle.visibility = View.VISIBLE
        else
            holder.currentTitle.visibility = View.GONE

        // INVISIBLE rather than GONE keeps the icon's space in the layout for default profiles.
        if(profiles[position].is_default)
            holder.deleteButton.visibility = View.INVISIBLE
        else
            holder.deleteButton.visibility = View.VISIBLE

        // The listener is replaced on every bind, so a recycled row deletes the profile it now
        // shows.
        holder.deleteButton.setOnClickListener {
            fragment.deleteProfileConfirmation(profiles[position].id)
        }
    }
}
