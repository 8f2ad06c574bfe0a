package com.galnenor.fragments

import com.galnenor.HomeActivity
import com.galnenor.helpers.MGProgressDialog
import com.galnenor.helpers.MGToast
import com.galnenor.objects.RoomShare
import com.galnenor.objects.RoomsData
import com.galnenor.objects.Settings
import com.orhanobut.hawk.Hawk
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callbacks of the requests HomeFragment makes. Each one gets the progress dialog shown for its
 * request and closes it first; once the fragment or its view is gone nothing else runs.
 */

/**
 * Pending share invitations: when there are any, the invitations screen is opened.
 */
class RoomSharesCallback(
    private val progressDialog: MGProgressDialog,
    private val fragment: HomeFragment
) : Callback<RoomShare> {
    override fun onResponse(call: Call<RoomShare>, response: Response<RoomShare>) {
        progressDialog.dismiss()
        if (!fragment.isAdded || fragment.view == null) return

        if (response.isSuccessful) {
            val roomShares = response.body()!!.rooms
            if (roomShares.isNotEmpty()) {
                (fragment.activity as? HomeActivity)?.changeFragment(HomeActivity.HomeFragment.RoomShares)
            }
        } else {
            val jObjError = JSONObject(response.errorBody()!!.string())
            MGToast.showToast(fragment.context, jObjError.getString("message"))
        }
    }

    override fun onFailure(call: Call<RoomShare>, t: Throwable) {
        progressDialog.dismiss()
        if (!fragment.isAdded || fragment.view == null) return
        MGToast.showToast(fragment.context, "Error while loading room invitations")
    }
}

/**
 * The user's own rooms replace the list; the shared rooms are then loaded and added after them.
 */
class UserRoomsCallback(
    private val progressDialog: MGProgressDialog,
    private val fragment: HomeFragment
) : Callback<RoomsData> {
    override fun onResponse(call: Call<RoomsData>, response: Response<RoomsData>) {
        progressDialog.dismiss()
        if (!fragment.isAdded || fragment.view == null) return

        if (response.isSuccessful) {
            // A new list is set, so the pager keeps its current list until setupRooms hands it the
            // new one.
            fragment.rooms = ArrayList(response.body()!!.data)
            fragment.getSharedRooms()
        } else {
            val jObjError = JSONObject(response.errorBody()!!.string())
            MGToast.showToast(fragment.context, jObjError.getString("message"))
        }
    }

    override fun onFailure(call: Call<RoomsData>, t: Throwable) {
        progressDialog.dismiss()
        if (!fragment.isAdded || fragment.view == null) return
        MGToast.showToast(fragment.context, "Error while loading rooms")
    }
}

/**
 * Accepted shared rooms are added after the user's own rooms, marked shared, and the pager is
 * built from the whole list.
 */
class SharedRoomsCallback(
    private val progressDialog: MGProgressDialog,
    private val fragment: HomeFragment
) : Callback<RoomShare> {
    override fun onResponse(call: Call<RoomShare>, response: Response<RoomShare>) {
        progressDialog.dismiss()
        if (!fragment.isAdded || fragment.view == null) return

        if (response.isSuccessful) {
            // The request has no state filter, so invitations not yet accepted are left out here.
            for (room in response.body()!!.rooms) {
                if (room.share_accepted) {
                    room.shared = true
                    fragment.rooms.add(room)
                }
            }
            fragment.setupRooms()
        } else {
            val jObjError = JSONObject(response.errorBody()!!.string())
            MGToast.showToast(fragment.context, jObjError.getString("message"))
        }
    }

    override fun onFailure(call: Call<RoomShare>, t: Throwable) {
        progressDialog.dismiss()
        if (!fragment.isAdded || fragment.view == null) return
        MGToast.showToast(fragment.context, "Error while loading shared rooms")
    }
}

/**
 * Account settings: a timezone already set on the server is stored, otherwise the timezones are
 * fetched so the user can choose one.
 */
class SettingsCallback(
    private val progressDialog: MGProgressDialog,
    private val fragment: HomeFragment
) : Callback<Settings> {
    override fun onResponse(call: Call<Settings>, response: Response<Settings>) {
        progressDialog.dismiss()
        if (!fragment.isAdded || fragment.view == null) return

        if (response.isSuccessful) {
            fragment.settings = response.body()!!
            // Gson can leave the timezone null although the type says otherwise.
            val timezone: String? = fragment.settings.timezone
            if (timezone.isNullOrEmpty()) {
                fragment.getTimezones()
            } else {
                Hawk.put("Timezone", timezone)
            }
        } else {
            val jObjError = JSONObject(response.errorBody()!!.string())
            MGToast.showToast(fragment.context, jObjError.getString("message"))
        }
    }

    override fun onFailure(call: Call<Settings>, t: Throwable) {
        progressDialog.dismiss()
        if (!fragment.isAdded || fragment.view == null) return
        MGToast.showToast(fragment.context, "Error while loading settings")
    }
}

/**
 * The timezone names are kept on the fragment and offered in its dialog.
 */
class TimezonesCallback(
    private val progressDialog: MGProgressDialog,
    private val fragment: HomeFragment
) : Callback<List<String>> {
    override fun onResponse(call: Call<List<String>>, response: Response<List<String>>) {
        progressDialog.dismiss()
        if (!fragment.isAdded || fragment.view == null) return

        if (response.isSuccessful) {
            fragment.timezones = response.body()!!
            fragment.selectTimezoneDialog()
        } else {
            val jObjError = JSONObject(response.errorBody()!!.string())
            MGToast.showToast(fragment.context, jObjError.getString("message"))
        }
    }

    override fun onFailure(call: Call<List<String>>, t: Throwable) {
        progressDialog.dismiss()
        if (!fragment.isAdded || fragment.view == null) return
        MGToast.showToast(fragment.context, "Error while loading timezones")
    }
}

/**
 * Once the server has saved the chosen timezone it is stored under "Timezone", so Home does not
 * ask again.
 */
class SaveTimezoneCallback(
    private val progressDialog: MGProgressDialog,
    private val fragment: HomeFragment,
    private val timezone: String
) : Callback<Void> {
    override fun onResponse(call: Call<Void>, response: Response<Void>) {
        progressDialog.dismiss()
        if (!fragment.isAdded || fragment.view == null) return

        if (response.isSuccessful) {
            Hawk.put("Timezone", timezone)
        } else {
            val jObjError = JSONObject(response.errorBody()!!.string())
            MGToast.showToast(fragment.context, jObjError.getString("message"))
        }
    }

    override fun onFailure(call: Call<Void>, t: Throwable) {
        progressDialog.dismiss()
        if (!fragment.isAdded || fragment.view == null) return
        MGToast.showToast(fragment.context, "Error while saving the timezone")
    }
}
