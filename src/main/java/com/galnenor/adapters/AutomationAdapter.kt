/*
 * Binds a list of Automation objects to item_automation rows. Each row shows the profile name, the
 * time, seven weekday labels colored by whether that day is set, and an active toggle. The adapter
 * handles no actions itself; toggle, edit and delete clicks go to the owning AutomationFragment.
 * It keeps the caller's list rather than a copy, so the caller must call a notify method after
 * changing it.
 */
package com.galnenor.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galnenor.R
import com.galnenor.fragments.AutomationFragment
import com.galnenor.objects.Automation

class AutomationAdapter(
    private val automations: ArrayList<Automation>,
    val context: Context,
    val fragment: AutomationFragment
): RecyclerView.Adapter<AutomationHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AutomationHolder {
        return AutomationHolder(LayoutInflater.from(context).inflate(R.layout.item_automation, parent, false))
    }

    override fun getItemCount(): Int {
        return automations.size
    }

    override fun onBindViewHolder(holder: AutomationHolder, position: Int) {
        // An automation without a profile shows "-" in place of a name.
        if (automations[position].profile == null) holder.profileName.text = "-"
        else holder.profileName.text = automations[position].profile!!.name
        holder.time.text = automations[position].time

        // Green marks days the automation runs on and grey the others. Every day is recolored on
        // each bind, so a reused holder keeps no colors from an earlier row.
        val activeColor = Color.parseColor("#8CC63D")
        val inactiveColor = Color.parseColor("#9B9B9B")

        if (automations[position].mon) holder.mon.setTextColor(activeColor)
        else holder.mon.setTextColor(inactiveColor)
        if (automations[position].tue) holder.tue.setTextColor(activeColor)
        else holder.tue.setTextColor(inactiveColor)
        if (automations[position].wed) holder.wed.setTextColor(activeColor)
        else holder.wed.setTextColor(inactiveColor)
        if (automations[position].thu) holder.thu.setTextColor(activeColor)
        else holder.thu.setTextColor(inactiveColor)
        if (automations[position].fri) holder.fri.setTextColor(activeColor)
        else holder.fri.setTextColor(inactiveColor)
        if (automations[position].sat) holder.sat.setTextColor(activeColor)
        else holder.sat.setTextColor(inactiveColor)
        if (automations[position].sun) holder.sun.setTextColor(activeColor)
        else holder.sun.setTextColor(inactiveColor)

        // The checked state is reset from the model on each bind. Because a click listener, not a
        // change listener, is used, this assignment does not call toggleAutomation.
        holder.automationToggle.isChecked = automations[position].active

        holder.automationToggle.setOnClickListener {
            // By the time the click listener runs, isChecked already holds the state after the
            // click, and it is passed with the bound automation.
            fragment.toggleAutomation(holder.automationToggle.isChecked, automations[position])
        }

        holder.editAutomationButton.setOnClickListener {
            fragment.editAutomation(automations[position])
        }

        holder.deleteAutomationButton.setOnClickListener {
            // Only the automation's id is passed to deleteSchedule, not the whole object.
            fragment.deleteSchedule(automations[position].id)
        }
    }
}
