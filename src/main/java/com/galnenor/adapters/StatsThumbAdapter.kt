/*
 * Shows a room's sensor readings as small tiles in a RecyclerView, one tile per StatData. Each
 * bind writes the icon, formatted value and description first. It then resets colours and
 * background, because recycled holders still carry the previous tile's look. Last, it marks the
 * tile N/A or gives it a colour band. The click handler reads the value text left by the bind, so
 * the N/A marking must stay the exact string it compares against.
 */
package com.galnenor.adapters

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.galnenor.HomeActivity
import com.galnenor.R
import com.galnenor.databinding.ItemSmallStatBinding
import com.galnenor.helpers.MGToast
import com.galnenor.objects.StatData

/**
 * The list is kept as given and read by index on each bind; this adapter never calls a notify
 * method, so whoever edits the list must do so.
 */
class StatsThumbAdapter(private val stats: ArrayList<StatData>, val context: Context, val activity: Activity, val roomId: Int, val hasStation: Boolean) :
    RecyclerView.Adapter<StatsThumbHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatsThumbHolder {
        val binding = ItemSmallStatBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return StatsThumbHolder(binding)
    }

    override fun getItemCount(): Int {
        return stats.size
    }

    override fun onBindViewHolder(holder: StatsThumbHolder, position: Int) {
        holder.icon.setImageResource(stats[position].getIcon())
        // Decimals follow the type: temperature 21.46 shows 21.5, radiation 0.12345 shows 0.123,
        // and other types round to whole numbers, so 45.6 shows 46.
        when(stats[position].type){
            "temperature" -> holder.value.text = "%.1f".format(stats[position].value)
            "radiation" -> holder.value.text = "%.3f".format(stats[position].value)
            else -> holder.value.text = "%.0f".format(stats[position].value)
        }
        holder.description.text = stats[position].getDescription()

        // A missing value either needs a station in the room or a sensor the station lacks
        holder.statLayout.setOnClickListener {
            // The text compared is the one the bind left on the view, which is N/A exactly when
            // the value was null.
            if(holder.value.text == "N/A"){
                if(!hasStation){
                    // The Add Station button does nothing if the activity is not a HomeActivity,
                    // because of the safe cast.
                    MaterialDialog(holder.itemView.context).show {
                        cornerRadius(16F)
                        message(text = "In order to see the value, please add GalneNor Station to the room!")
                        positiveButton(text = "Add Station", click = {
                            (activity as? HomeActivity)?.openSetupActivity(roomId)
                        })
                        negativeButton(text = "Cancel")
                        show()
                    }
                }else{
                    MGToast.showToast(holder.itemView.context, "Your Station does not have this sensor")
                }
            }
        }

        // Views are recycled, so the layout's text colour, tint and background are set back first.
        holder.value.setTextColor(ContextCompat.getColor(context, R.color.textDark))
        holder.icon.clearColorFilter()
        updateBackground(holder.statLayout, R.drawable.stat_white_grey)
        val grey = Color.parseColor("#a7a7a7")
        // A null value overwrites the text formatted above; the background stays the white-grey
        // set just before.
        if(stats[position].value == null){
            holder.value.text = "N/A"
            holder.icon.setColorFilter(grey)
            holder.value.setTextColor(grey)
        }

        // Value tiles get a colour by type; a type not matched below keeps the layout's look.
        if(holder.value.text != "N/A") {
            val green = Color.parseColor("#82C34D")
            val orange = Color.parseColor("#ff8800")
            val red = Color.parseColor("#f84040")
            val blue = Color.parseColor("#44a4de")

            // The zero fallback only satisfies the nullable type, since a null value already
            // became N/A and skips this block.
            val value = stats[position].value ?: 0.0

            // 30 and 70 themselves count as red; 45 is green.
            if (stats[position].type == "humidity") {
                if(value <= 30 || value >= 70){
                    holder.icon.setColorFilter(red)
                    updateBackground(holder.statLayout, R.drawable.stat_white_red)
                }
                else{
                    holder.icon.setColorFilter(green)
                    updateBackground(holder.statLayout, R.drawable.stat_white_green)
                }
            }

            // 21.0 is blue, 26.0 red, 23.5 green.
            if (stats[position].type == "temperature") {
                if(value <= 21){
                    holder.icon.setColorFilter(blue)
                    updateBackground(holder.statLayout, R.drawable.stat_white_blue)
                }
                else if(value >= 26){
                    holder.icon.setColorFilter(red)
                    updateBackground(holder.statLayout, R.drawable.stat_white_red)
                }
                else{
                    holder.icon.setColorFilter(green)
                    updateBackground(holder.statLayout, R.drawable.stat_white_green)
                }
            }

            // 1000 is green, 2000 orange, 2000.5 red.
            if (stats[position].type == "co2") {

                if(value > 1000 && value <= 2000){
                    holder.icon.setColorFilter(orange)
                    updateBackground(holder.statLayout, R.drawable.stat_white_orange)
                }
                else if(value > 2000){
                    holder.icon.setColorFilter(red)
                    updateBackground(holder.statLayout, R.drawable.stat_white_red)
                }
                else{
                    holder.icon.setColorFilter(green)
                    updateBackground(holder.statLayout, R.drawable.stat_white_green)
                }
            }

            // 60 itself stays green.
            if (stats[position].type == "noise") {
                if(value > 60){
                    holder.icon.setColorFilter(red)
                    updateBackground(holder.statLayout, R.drawable.stat_white_red)
                }
                else{
                    holder.icon.setColorFilter(green)
                    updateBackground(holder.statLayout, R.drawable.stat_white_green)
                }
            }

            // 0.7 itself stays green.
            if (stats[position].type == "radiation") {
                if(value > 0.7){
                    holder.icon.setColorFilter(red)
                    updateBackground(holder.statLayout, R.drawable.stat_white_red)
                }
                else{
                    holder.icon.setColorFilter(green)
                    updateBackground(holder.statLayout, R.drawable.stat_white_green)
                }
            }

            // Light has no bands and is green whenever it has a value.
            if (stats[position].type == "light") {
                holder.icon.setColorFilter(green)
                updateBackground(holder.statLayout, R.drawable.stat_white_green)
            }
        }
    }

    // Changing the background resource resets padding, so it is restored afterwards
    fun updateBackground(view: View, resourceID: Int) {
        // Each side is saved before the swap so the restored padding is the view's own, whatever
        // the new drawable defines.
        val paddingBottom = view.paddingBottom
        val paddingTop = view.paddingTop
        val paddingRight = view.paddingRight
        val paddingLeft = view.paddingLeft
        view.setBackgroundResource(resourceID)
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }
}
