package com.galnenor.fragments

import com.galnenor.helpers.MGProgressDialog
import com.galnenor.helpers.MGToast
import com.galnenor.objects.ProfilesData
import com.galnenor.objects.Room
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callbacks of the requests RoomFragment makes. Each one gets the progress dialog shown for its
 * request and closes it first; once the page's view is gone nothing else runs.
 */

/**
 * The room's data is kept on the page and shown.
 */
class RoomDataCallback(
    private val progressDialog: MGProgressDialog,
    private val fragment: RoomFragment
) : Callback<Room> {
    override fun onResponse(call: Call<Room>, response: Response<Room>) {
        progressDialog.dismiss()
        if (!fragment.isAdded || fragment.view == null) return

        if (response.isSuccessful) {
            fragment.roomData = response.body()!!
            fragment.isRoomDataInitialized = true
            fragment.fillRoomData()
        } else {
            val jObjError = JSONObject(response.errorBody()!!.string())
            MGToast.showToast(fragment.context, jObjError.getString("message"))
        }
    }

    override fun onFailure(call: Call<Room>, t: Throwable) {
        progressDialog.dismiss()
        if (!fragment.isAdded || fragment.view == null) return
        MGToast.showToast(fragment.context, "Error while loading the room")
    }
}

/**
 * Once the server accepts the drive state, its button is shown as the active one.
 */
class ChangeActiveStateCallback(
    private val progressDialog: MGProgressDialog,
    private val fragment: RoomFragment,
    private val status: String
) : Callback<Void> {
    override fun onResponse(call: Call<Void>, response: Response<Void>) {
        progressDialog.dismiss()
        if (!fragment.isAdded || fragment.view == null) return

        if (response.isSuccessful) {
            fragment.setActiveState(status)
        } else {
            val jObjError = JSONObject(response.errorBody()!!.string())
            MGToast.showToast(fragment.context, jObjError.getString("message"))
        }
    }

    override fun onFailure(call: Call<Void>, t: Throwable) {
        progressDialog.dismiss()
        if (!fragment.isAdded || fragment.view == null) return
        MGToast.showToast(fragment.context, "Error while changing the state")
    }
}

/**
 * The room's profiles are kept on the page for the profile dialog.
 */
class ProfilesCallback(
    private val progressDialog: MGProgressDialog,
    private val fragment: RoomFragment
) : Callback<ProfilesData> {
    override fun onResponse(call: Call<ProfilesData>, response: Response<ProfilesData>) {
        progressDialog.dismiss()
        if (!fragment.isAdded || fragment.view == null) return

        if (response.isSuccessful) {
            fragment.profiles = response.body()!!.profiles
        } else {
            val jObjError = JSONObject(response.errorBody()!!.string())
            MGToast.showToast(fragment.context, jObjError.getString("message"))
        }
    }

    override fun onFailure(call: Call<ProfilesData>, t: Throwable) {
        progressDialog.dismiss()
        if (!fragment.isAdded || fragment.view == null) return
        MGToast.showToast(fragment.context, "Error while loading profiles")
    }
}

/**
 * After the profile is assigned the room is reloaded, which shows the new profile name.
 */
class SetRoomProfileCallback(
    private val progressDialog: MGProgressDialog,
    private val fragment: RoomFragment
) : Callback<Void> {
    override fun onResponse(call: Call<Void>, response: Response<Void>) {
        progressDialog.dismiss()
        if (!fragment.isAdded || fragment.view == null) return

        if (response.isSuccessful) {
            fragment.loadRoomData()
        } else {
            val jObjError = JSONObject(response.errorBody()!!.string())
            MGToast.showToast(fragment.context, jObjError.getString("message"))
            // The label showed "Setting profile..."; the profile the room still has is shown again.
            fragment.fillRoomData()
        }
    }

    override fun onFailure(call: Call<Void>, t: Throwable) {
        progressDialog.dismiss()
        if (!fragment.isAdded || fragment.view == null) return
        MGToast.showToast(fragment.context, "Error while setting the profile")
        fragment.fillRoomData()
    }
}

/**
 * After the power profile is switched the room is reloaded, which redraws the eco button.
 */
class TogglePowerProfileCallback(
    private val progressDialog: MGProgressDialog,
    private val fragment: RoomFragment
) : Callback<Void> {
    override fun onResponse(call: Call<Void>, response: Response<Void>) {
        progressDialog.dismiss()
        if (!fragment.isAdded || fragment.view == null) return

        if (response.isSuccessful) {
            fragment.loadRoomData()
        } else {
            val jObjError = JSONObject(response.errorBody()!!.string())
            MGToast.showToast(fragment.context, jObjError.getString("message"))
        }
    }

    override fun onFailure(call: Call<Void>, t: Throwable) {
        progressDialog.dismiss()
        if (!fragment.isAdded || fragment.view == null) return
        MGToast.showToast(fragment.context, "Error while changing the power profile")
    }
}
