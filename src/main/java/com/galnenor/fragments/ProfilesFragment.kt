/*
 * Shows the profiles of one room in a list and lets the user add, open and delete them through
 * Retrofit calls. The room id, name and shared flag travel in the arguments bundle built by
 * newInstance and are read in onViewCreated, which then wires the activity's add button and starts
 * getProfiles. A successful profile load fills the RecyclerView and then calls getRoomData, which
 * sets the station and drive flags and marks the room's active profile. Those flags and room
 * fields are passed to ProfileFragment whenever a profile is opened or created. The shared flag
 * picks the shared API service for loading, room fetch and deletion.
 */
package com.galnenor.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.galnenor.HomeActivity
import com.galnenor.R
import com.galnenor.adapters.ProfilesAdapter
import com.galnenor.databinding.FragmentProfilesBinding
import com.galnenor.helpers.Helper
import com.galnenor.helpers.MGProgressDialog
import com.galnenor.helpers.MGToast
import com.galnenor.helpers.affectOnItemClicks
import com.galnenor.objects.Profile
import com.galnenor.objects.ProfilesData
import com.galnenor.objects.Room
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfilesFragment : Fragment() {
    private var _binding: FragmentProfilesBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * through the !! assertion.
     */
    private val binding get() = _binding!!

    var roomId: Int = 0
    var roomName: String = ""
    /**
     * Both start false and only become true in checkForStationAndDrive, once a device of that type
     * is found.
     */
    var roomHasStation: Boolean = false
    var roomHasDrive: Boolean = false
    var roomIsShared: Boolean = false


    /**
     * Replaced on each successful load; the adapter is built on this same instance, so isCurrent
     * flags set later show after notifyDataSetChanged.
     */
    var profiles: ArrayList<Profile> = ArrayList()

    companion object {
       // The bundle keys must match those read in onViewCreated; omitting isShared means false,
       // which selects the non-shared service.
       @JvmStatic
       fun newInstance(roomId: Int, roomName: String, isShared: Boolean = false): ProfilesFragment {
            val fragment = ProfilesFragment()
            val args = Bundle()
            args.putInt("roomId", roomId)
            args.putString("roomName", roomName)
            args.putBoolean("isShared", isShared)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentProfilesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getInt yields 0 for a missing key, and roomName is only overwritten when a non-null
        // string is stored.
        arguments?.let {
            roomId = it.getInt("roomId")
        }
        arguments?.let {
            it.getString("roomName")?.let { name -> roomName = name }
        }

        arguments?.let {
            roomIsShared = it.getBoolean("isShared")
        }

        // For example, a room named Kitchen shows "Kitchen > Profiles".
        binding.roomProfiles.text = roomName + " > Profiles"

        setupLayout()
        getProfiles()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setupLayout() {
        // The add button belongs to the activity layout, not this fragment's binding, so the
        // listener is set through requireActivity.
        requireActivity().findViewById<ImageView>(R.id.addButton).setOnClickListener {
            MaterialDialog(requireContext()).show {
                cornerRadius(16f)
                title(text = "Add new profile")
                // The typed text is handed unchanged to createProfile.
                input {_, text ->
                    createProfile(text.toString())
                }
                positiveButton(text = "Add")
                negativeButton(text = "Cancel")
            }
        }
    }


    private fun createProfile(name: String) {
        val mgProgress = MGProgressDialog()
        var newProfileId = 0
        val json = JSONObject()
        // The request body is a JSON object with the single key "name".
        json.put("name", name)

        val call: Call<Profile> = Helper.getApiServiceV2().createProfileV2(roomId, RequestBody.create(MediaType.parse("application/json"), json.toString()))
        // Each callback dismisses the dialog before its isAdded check, so the dialog closes even
        // if the fragment has gone.
        mgProgress.show(context)

        call.enqueue(object: Callback<Profile> {
            override fun onResponse(call: Call<Profile>, response: Response<Profile>) {
                mgProgress.dismiss()
                // The response can arrive after the fragment is detached; stopping here avoids
                // touching context or activity then.
                if (!isAdded) return

                if (response.isSuccessful) {
                    // The !! throws if a successful response has no body. The flags passed on are
                    // whatever getRoomData has set by this moment.
                    newProfileId = response.body()!!.id
                    (activity as? HomeActivity)?.changeWithChildFragment(ProfileFragment.newInstance(3, newProfileId, roomId, roomName, roomHasStation, roomHasDrive, roomIsShared), HomeActivity.HomeFragment.EditProfileFragment)
                } else {
                    // Error bodies are expected to be JSON with a "message" field; any other body
                    // shows a general message.
                    try {
                        val error = JSONObject(response.errorBody()!!.string()).getString("message")
                        MGToast.showToast(context, error)
                    } catch (e: Exception) {
                        MGToast.showToast(context, "Error while processing the request")
                    }
                }
            }

            // A transport failure only closes the dialog; no message is shown.
            override fun onFailure(call: Call<Profile>, t: Throwable) {
               mgProgress.dismiss()
            }

        })
    }




    private fun getProfiles() {
        val mgProgress = MGProgressDialog()
        // The shared flag decides which service builds the call; the endpoint and room id are the
        // same in both cases.
        val call: Call<ProfilesData> = if(roomIsShared) Helper.getApiServiceV2Shared().getRoomProfilesV2(roomId) else Helper.getApiServiceV2().getRoomProfilesV2(roomId)

        mgProgress.show(context)
        call.enqueue(object: Callback<ProfilesData> {
            override fun onResponse(
                call: Call<ProfilesData>,
                response: Response<ProfilesData>
            ) {
                mgProgress.dismiss()
                if (!isAdded) return

                if (response.isSuccessful) {
                    // The list is replaced before the adapter is rebuilt, and the room is fetched
                    // only afterwards so its active profile is marked in this new list.
                    profiles = response.body()!!.profiles
                    fillProfiles()
                    getRoomData()
                } else {
                    try {
                        val responseJSON = JSONObject(response.errorBody()!!.string())
                        MGToast.showToast(context, responseJSON.getString("message"))
                    } catch (e: Exception) {
                        MGToast.showToast(context, "Error while processing the request")
                    }
                }


            }

            override fun onFailure(call: Call<ProfilesData>, t: Throwable) {
                mgProgress.dismiss()
                if (!isAdded) return
                // Unlike a server error, a transport failure shows a fixed message.
                MGToast.showToast(context, "Error while loading profiles")
            }

        })
    }

    private fun getRoomData() {
        val mgProgress = MGProgressDialog()
        val call: Call<Room> = if(roomIsShared) Helper.getApiServiceV2Shared().getRoomV2(roomId) else Helper.getApiServiceV2().getRoomV2(roomId)
        mgProgress.show(context)

        call.enqueue(object: Callback<Room> {
            override fun onResponse(call: Call<Room>, response: Response<Room>) {
                mgProgress.dismiss()
                if (!isAdded) return

                if (response.isSuccessful) {
                    // A null body is ignored inside checkForStationAndDrive.
                    checkForStationAndDrive(response.body())

                    if (response.body()!!.profile != null) { // provjera da li je aktivan profil
                        val roomProfileId = response.body()!!.profile!!.id
                        // Matches by id and marks at most one profile, stopping at the first hit;
                        // with no match the list is left unchanged and not refreshed.
                        for (profile in profiles) {
                            if (profile.id == roomProfileId) {
                                profile.isCurrent = true
                                // The adapter is null when fillProfiles ran without a context, in
                                // which case this assertion throws.
                                binding.profilesRv.adapter!!.notifyDataSetChanged()
                                break
                            }
                        }

                    }



                }

            }

            override fun onFailure(call: Call<Room>, t: Throwable) {
                mgProgress.dismiss()
            }

        })

    }

    private fun checkForStationAndDrive(roomData: Room?) {
        if (roomData == null) return
        // Types are compared in lower case, so "Station" or "STATION" both count; a room with both
        // kinds sets both flags.
        for (i in 0 until roomData.devices.size) {
            val device = roomData.devices[i]
            if (device.type.lowercase() == "station") roomHasStation = true
            if (device.type.lowercase() == "drive") roomHasDrive = true

        }
    }

    private fun fillProfiles() {
        binding.profilesRv.layoutManager = LinearLayoutManager(context)
        // The adapter receives the shared profiles list, the context and this fragment.
        binding.profilesRv.adapter = if(context != null) ProfilesAdapter(profiles, context!!, this) else null
        // The clicked index reads straight from profiles. The flags are taken at click time, so a
        // click before getRoomData answers passes false for both.
        binding.profilesRv.affectOnItemClicks { i, _ ->
            (activity as? HomeActivity)?.changeWithChildFragment(ProfileFragment.newInstance(3, profiles[i].id, roomId, roomName, roomHasStation, roomHasDrive, roomIsShared), HomeActivity.HomeFragment.EditProfileFragment)
        }
    }

    /**
     * Deletion runs only from the Delete button; Cancel just closes the dialog.
     */
    fun deleteProfileConfirmation(id: Int) {
        MaterialDialog(requireContext()).show {
            cornerRadius(16f)
            message(text = "Are you sure you want to delete this profile?")
            positiveButton(text = "Delete") {
                deleteProfile(id)
            }
            negativeButton(text = "Cancel")
        }
    }


    private fun deleteProfile(id: Int) {
        val mgProgress = MGProgressDialog()
        val call: Call<Void> = if(roomIsShared) Helper.getApiServiceV2Shared().deleteProfileV2(roomId, id) else Helper.getApiServiceV2().deleteProfileV2(roomId, id)
        mgProgress.show(context)

        call.enqueue(object: Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                mgProgress.dismiss()
                if (!isAdded) return

                if (response.isSuccessful) {
                    MGToast.showToast(context, "Profile deleted")
                    // Reloading through getProfiles also repeats getRoomData, so the
                    // active-profile mark is worked out again for the new list.
                    getProfiles()
                } else {
                    try {
                        // Same error handling as the other calls: a missing or malformed message
                        // falls back to the generic text.
                        var error = JSONObject(response.errorBody()!!.string()).getString("message")
                        MGToast.showToast(context, error)
                    } catch (e: Exception) {
                        MGToast.showToast(context, "Error while processing the request")
                    }
                }
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                mgProgress.dismiss()
            }

        })
    }

}
