package com.galnenor.adapters

import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.galnenor.fragments.AddRoomTileFragment
import com.galnenor.fragments.RoomFragment
import com.galnenor.objects.Rooms

class RoomsPagerAdapter(
    activity: AppCompatActivity,
    var rooms: ArrayList<Rooms>
) : FragmentStateAdapter(activity) {

    interface RoomsPagerAdapterProvider {
        fun getRoomsPagerAdapter(): RoomsPagerAdapter?
    }

    var roomRemovedListener: RoomRemovedListener? = null

    /**
     * One extra page after the rooms holds the add room tile.
     */
    override fun getItemCount(): Int {
        return rooms.size + 1
    }

    override fun createFragment(position: Int): Fragment {
        Log.d("create room fragment", "position ${position}")
        // The last position, equal to rooms.size, is the add tile; every lower position is a room.
        return if(position == rooms.size) {
            AddRoomTileFragment.newInstance(rooms.size)
        } else {
            RoomFragment.newInstance(rooms[position])
        }
    }

    /**
     * Stable ids let FragmentStateAdapter keep fragments matched to rooms; the add tile id changes
     * with rooms.size, so its fragment is recreated when the count changes.
     */
    override fun getItemId(position: Int): Long {
        return if (position == rooms.size) {
            // Provide a unique ID for the default fragment
            "addFragment_${position}".hashCode().toLong()
        } else {
            // Other positions use the room id
            rooms[position].id.toLong()
        }
    }

    /**
     * Matches getItemId, so a room's fragment is kept across data changes whatever its id.
     */
    override fun containsItem(itemId: Long): Boolean {
        return rooms.any { it.id.toLong() == itemId } || itemId == "addFragment_${rooms.size}".hashCode().toLong()
    }


    /**
     * Replaces the whole list and redraws every page.
     */
    fun updateData(newRooms: ArrayList<Rooms>) {
        rooms = newRooms
        notifyDataSetChanged()

        Log.d("Rooms DatasetChanged()", "rooms ${rooms.size}, adapter hash: ${hashCode()}")
    }

    // Removes the room at the given position if it exists
    fun removeItem(position: Int) {
        // Out of range positions, including the add tile, are ignored and the listener is not
        // called.
        if (position in 0 until rooms.size) {
            rooms.removeAt(position)
            notifyDataSetChanged()

            // Notify the listener after removing an item
            roomRemovedListener?.onRoomRemoved()
        }
    }

    interface RoomRemovedListener {
        fun onRoomRemoved()
    }
}
