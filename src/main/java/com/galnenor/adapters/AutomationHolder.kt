/*
 * Holds the views of one item_automation row, found once by id when the holder is created, so each
 * bind reuses them without searching the view tree again.
 */
package com.galnenor.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton

import androidx.recyclerview.widget.RecyclerView

import com.galnenor.R

class AutomationHolder(view: View): RecyclerView.ViewHolder(view) {
    val profileName: TextView
    val time: TextView
    /**
     * These are the Monday to Sunday labels whose text color AutomationAdapter sets.
     */
    val mon: TextView
    val tue: TextView
    val wed: TextView
    val thu: TextView
    val fri: TextView
    val sat: TextView
    val sun: TextView
    val automationToggle: ToggleButton
    var editAutomationButton: ImageView
    val deleteAutomationButton: ImageView

    /**
     * Each id must exist in item_automation. A null lookup result assigned to these non-null
     * properties throws when the holder is built.
     */
    init {
        profileName = view.findViewById(R.id.profileName)
        time = view.findViewById(R.id.time)
        mon = view.findViewById(R.id.mon)
        tue = view.findViewById(R.id.tue)
        wed = view.findViewById(R.id.wed)
        thu = view.findViewById(R.id.thu)
        fri = view.findViewById(R.id.fri)
        sat = view.findViewById(R.id.sat)
        sun = view.findViewById(R.id.sun)
        automationToggle = view.findViewById(R.id.automationToggle)
        editAutomationButton = view.findViewById(R.id.editAutomationButton)
        deleteAutomationButton = view.findViewById(R.id.deleteAutomationButton)
    }
}
