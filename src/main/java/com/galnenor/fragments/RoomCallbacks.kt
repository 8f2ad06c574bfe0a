package com.galnenor.fragments

import com.galnenor.helpers.MGProgressDialog
import com.galnenor.objects.ProfilesData
import com.galnenor.objects.Room

/**
 * Callbacks of the requests RoomFragment makes (see FragmentCallback for the dialog and errors).
 */

/**
 * The room's data is kept on the page and shown.
 */
class RoomDataCallback(progressDialog: MGProgressDialog, private val fragment: RoomFragment) :
    FragmentCallback<Room>(progressDialog, fragment, "Error while loading the room") {
    override fun onSuccess(body: Room?) {
        // A successful response without a body throws here.
        fragment.roomData = body!!
        // The flag is set only after roomData is assigned, so it never reports data that is not
        // there.
        fragment.isRoomDataInitialized = true
        fragment.fillRoomData()
    }
}

/**
 * Once the server accepts the drive state, its button is shown as the active one.
 */
class ChangeActiveStateCallback(
    progressDialog: MGProgressDialog,
    private val fragment: RoomFragment,
    private val status: String
) : FragmentCallback<Void>(progressDialog, fragment, "Error while changing the state") {
    override fun onSuccess(body: Void?) {
        // The active button changes only after the server accepts, so a refused state is never
        // shown.
        fragment.setActiveState(status)
    }
}

/**
 * The room's profiles are kept on the page for the profile dialog.
 */
class ProfilesCallback(progressDialog: MGProgressDialog, private val fragment: RoomFragment) :
    FragmentCallback<ProfilesData>(progressDialog, fragment, "Error while loading profiles") {
    override fun onSuccess(body: ProfilesData?) {
        // This replaces the previous profiles. Without a body it throws.
        fragment.profiles = body!!.profiles
    }
}

/**
 * After the profile is assigned the room is reloaded, which shows the new profile name.
 */
class SetRoomProfileCallback(progressDialog: MGProgressDialog, private val fragment: RoomFragment) :
    FragmentCallback<Void>(progressDialog, fragment, "Error while setting the profile") {
    override fun onSuccess(body: Void?) {
        // The room is reloaded instead of the profile being set locally, so the label shows what
        // the server saved.
        fragment.loadRoomData()
    }

    // The label showed "Setting profile..."; the profile the room still has is shown again.
    override fun onError() {
        // A failed request also calls onError, so the label is restored then too.
        fragment.fillRoomData()
    }
}

/**
 * After the power profile is switched the room is reloaded, which redraws the eco button.
 */
class TogglePowerProfileCallback(progressDialog: MGProgressDialog, private val fragment: RoomFragment) :
    FragmentCallback<Void>(progressDialog, fragment, "Error while changing the power profile") {
    override fun onSuccess(body: Void?) {
        // The eco button is redrawn from the reloaded room rather than toggled locally.
        fragment.loadRoomData()
    }
}
