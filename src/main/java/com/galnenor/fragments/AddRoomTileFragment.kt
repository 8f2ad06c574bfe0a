/*
 * Shows a single "add room" tile. Tapping it asks the host HomeActivity to switch to
 * AddEditRoomFragment with the AddRoomFragment tag. newInstance stores the given room count in the
 * arguments under "roomsSize".
 */
package com.galnenor.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.galnenor.HomeActivity
import com.galnenor.R

class AddRoomTileFragment : Fragment() {

    /**
     * Set in onCreateView before the click listener is attached.
     */
    private lateinit var fragmentView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        fragmentView =
            inflater.inflate(R.layout.item_room_add, container, false)

        // Because of the safe cast, a tap does nothing if the host is not a HomeActivity.
        fragmentView.setOnClickListener {
            (activity as? HomeActivity)?.changeWithChildFragment(
                AddEditRoomFragment.newInstance(1, null, null, null, null), HomeActivity.HomeFragment.AddRoomFragment
            )
        }

        return fragmentView
    }

    companion object {
        fun newInstance(roomsSize: Int): Fragment {
            val myFragment = AddRoomTileFragment()
            val args = Bundle()
            // The Int is boxed and stored as a Serializable under "roomsSize".
            args.putSerializable("roomsSize", roomsSize)
            myFragment.arguments = args
            return myFragment
        }
    }

}
