package com.galnenor.fragments

import com.galnenor.HomeActivity
import com.galnenor.helpers.MGProgressDialog
import com.galnenor.objects.RoomShare
import com.galnenor.objects.RoomsData
import com.galnenor.objects.Settings
import com.orhanobut.hawk.Hawk

/**
 * Callbacks of the requests HomeFragment makes (see FragmentCallback for the dialog and errors).
 */

/**
 * Pending share invitations: when there are any, the invitations screen is opened.
 */
class RoomSharesCallback(progressDialog: MGProgressDialog, private val fragment: HomeFragment) :
    FragmentCallback<RoomShare>(progressDialog, fragment, "Error while loading room invitations") {
    override fun onSuccess(body: RoomShare?) {
        // A successful response without a body throws here.
        if (body!!.rooms.isNotEmpty()) {
            (fragment.activity as? HomeActivity)?.changeFragment(HomeActivity.HomeFragment.RoomShares)
        }
    }
}

/**
 * The user's own rooms replace the list; the shared rooms are then loaded and added after them.
 */
class UserRoomsCallback(progressDialog: MGProgressDialog, private val fragment: HomeFragment) :
    FragmentCallback<RoomsData>(progressDialog, fragment, "Error while loading rooms") {
    override fun onSuccess(body: RoomsData?) {
        // A new list is set, so the pager keeps its current list until setupRooms hands it the
        // new one.
        fragment.rooms = ArrayList(body!!.data)
        // Shared rooms are requested only after own rooms arrive, so they come after them. If this
        // request fails, shared rooms are not loaded and the pager is not built.
        fragment.getSharedRooms()
    }
}

/**
 * Accepted shared rooms are added after the user's own rooms, marked shared, and the pager is
 * built from the whole list.
 */
class SharedRoomsCallback(progressDialog: MGProgressDialog, private val fragment: HomeFragment) :
    FragmentCallback<RoomShare>(progressDialog, fragment, "Error while loading shared rooms") {
    override fun onSuccess(body: RoomShare?) {
        // The request has no state filter, so invitations not yet accepted are left out here.
        for (room in body!!.rooms) {
            // Only accepted shares are added, each flagged so it can be told from the user's own
            // rooms.
            if (room.share_accepted) {
                room.shared = true
                fragment.rooms.add(room)
            }
        }
        // The pager is built only here, once both lists have arrived.
        fragment.setupRooms()
    }
}

/**
 * Account settings: a timezone already set on the server is stored, otherwise the timezones are
 * fetched so the user can choose one.
 */
class SettingsCallback(progressDialog: MGProgressDialog, private val fragment: HomeFragment) :
    FragmentCallback<Settings>(progressDialog, fragment, "Error while loading settings") {
    override fun onSuccess(body: Settings?) {
        fragment.settings = body!!
        // Gson can leave the timezone null although the type says otherwise.
        val timezone: String? = fragment.settings.timezone
        // An empty timezone counts as unset, just like null.
        if (timezone.isNullOrEmpty()) {
            fragment.getTimezones()
        } else {
            // This is the same "Timezone" key SaveTimezoneCallback writes.
            Hawk.put("Timezone", timezone)
        }
    }
}

/**
 * The timezone names are kept on the fragment and offered in its dialog.
 */
class TimezonesCallback(progressDialog: MGProgressDialog, private val fragment: HomeFragment) :
    FragmentCallback<List<String>>(progressDialog, fragment, "Error while loading timezones") {
    override fun onSuccess(body: List<String>?) {
        // A successful response without a body throws here.
        fragment.timezones = body!!
        fragment.selectTimezoneDialog()
    }
}

/**
 * Once the server has saved the chosen timezone it is stored under "Timezone", so Home does not
 * ask again.
 */
class SaveTimezoneCallback(
    progressDialog: MGProgressDialog,
    fragment: HomeFragment,
    private val timezone: String
) : FragmentCallback<Void>(progressDialog, fragment, "Error while saving the timezone") {
    override fun onSuccess(body: Void?) {
        // On an error nothing is stored, so Home still treats the timezone as unset.
        Hawk.put("Timezone", timezone)
    }
}
