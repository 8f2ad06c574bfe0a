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
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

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

    var roomShares = ArrayList<Rooms>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRoomSharesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.roomSharesRv.layoutManager = LinearLayoutManager(context)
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
        call.enqueue(object : Callback<RoomShare> {
            override fun onResponse(call: Call<RoomShare>, response: Response<RoomShare>) {
                progressDialog.dismiss()
                if (!isAdded || view == null) return

                if (response.isSuccessful) {
                    roomShares = ArrayList(response.body()!!.rooms)
                    fillRoomShares()
                } else {
                    val jObjError = JSONObject(response.errorBody()!!.string())
                    MGToast.showToast(context, jObjError.getString("message"))
                }
            }

            override fun onFailure(call: Call<RoomShare>, t: Throwable) {
                progressDialog.dismiss()
                if (!isAdded) return
                MGToast.showToast(context, "Error while loading room invitations")
            }
        })
    }

    private fun fillRoomShares() {
        // The adapter is only set while a context is attached; its rows call back into this
        // fragment to accept or decline.
        binding.roomSharesRv.adapter = context?.let { RoomSharesAdapter(roomShares, it, this) }
    }

    fun acceptRoomShare(roomId: Int) {
        val progressDialog = MGProgressDialog()
        val call: Call<Void> = Helper.getApiServiceV2().acceptRoomShare(roomId)
        progressDialog.show(context)
        call.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                progressDialog.dismiss()
                if (!isAdded || view == null) return

                if (response.isSuccessful) {
                    MGToast.showToast(context, "Invitation accepted")
                    getRoomShares()
                } else {
                    val jObjError = JSONObject(response.errorBody()!!.string())
                    MGToast.showToast(context, jObjError.getString("message"))
                }
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                progressDialog.dismiss()
                if (!isAdded) return
                MGToast.showToast(context, "Error while accepting the invitation")
            }
        })
    }

    fun declineRoomShare(roomId: Int) {
        val progressDialog = MGProgressDialog()
        val call: Call<Void> = Helper.getApiServiceV2().declineRoomShare(roomId)
        progressDialog.show(context)
        call.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                progressDialog.dismiss()
                if (!isAdded || view == null) return

                if (response.isSuccessful) {
                    MGToast.showToast(context, "Invitation declined")
                    getRoomShares()
                } else {
                    val jObjError = JSONObject(response.errorBody()!!.string())
                    MGToast.showToast(context, jObjError.getString("message"))
                }
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                progressDialog.dismiss()
                if (!isAdded) return
                MGToast.showToast(context, "Error while declining the invitation")
            }
        })
    }
}
