package com.galnenor.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.galnenor.adapters.RoomSharesAdapter
import com.galnenor.databinding.FragmentRoomSharesBinding
import com.galnenor.helpers.Helper
import com.galnenor.helpers.MGProgressDialog
import com.galnenor.helpers.MGToast
import com.galnenor.objects.RoomShare
import com.galnenor.objects.Rooms
import retrofit2.Call

/**
 * Room share invitations: lists the rooms other users shared with this account that are still
 * pending; each row accepts or declines its invitation, and the list is then reloaded.
 */
class RoomSharesFragment : Fragment() {
    private var _binding: FragmentRoomSharesBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; callbacks check isAdded before using it.
     */
    private val binding get() = _binding!!

    /**
     * Replaced whole on each load, and fillRoomShares then builds a new adapter on it. An empty
     * answer gives an empty list.
     */
    var roomShares = ArrayList<Rooms>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRoomSharesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.roomSharesRv.layoutManager = LinearLayoutManager(context)
        // The layout manager is set before the load, so the adapter set when the answer comes can
        // lay out its rows.
        getRoomShares()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun getRoomShares() {
        val progressDialog = MGProgressDialog()
        val call: Call<RoomShare> = Helper.getApiServiceV2().getRoomShares()
        progressDialog.show(context)
        call.enqueue(object : FragmentCallback<RoomShare>(progressDialog, this, "Error while loading room invitations") {
            override fun onSuccess(body: RoomShare?) {
                // A successful answer must carry a body, because body!! throws on null. The rows
                // are copied into a new list.
                roomShares = ArrayList(body!!.rooms)
                fillRoomShares()
            }
        })
    }

    private fun fillRoomShares() {
        // The adapter is only set while a context is attached; its rows call back into this
        // fragment to accept or decline.
        binding.roomSharesRv.adapter = context?.let { RoomSharesAdapter(roomShares, it, this) }
    }

    /**
     * Called from a row with that row's room id. Each tap sends one request and reloads the list
     * on success.
     */
    fun acceptRoomShare(roomId: Int) {
        val progressDialog = MGProgressDialog()
        val call: Call<Void> = Helper.getApiServiceV2().acceptRoomShare(roomId)
        progressDialog.show(context)
        call.enqueue(object : FragmentCallback<Void>(progressDialog, this, "Error while accepting the invitation") {
            override fun onSuccess(body: Void?) {
                MGToast.showToast(context, "Invitation accepted")
                // Reloading drops the answered invitation, since only pending ones are listed.
                getRoomShares()
            }
        })
    }

    fun declineRoomShare(roomId: Int) {
        val progressDialog = MGProgressDialog()
        val call: Call<Void> = Helper.getApiServiceV2().declineRoomShare(roomId)
        progressDialog.show(context)
        call.enqueue(object : FragmentCallback<Void>(progressDialog, this, "Error while declining the invitation") {
            override fun onSuccess(body: Void?) {
                MGToast.showToast(context, "Invitation declined")
                getRoomShares()
            }
        })
    }
}
