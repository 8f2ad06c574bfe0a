/*
 * Shows a room's schedules in a list and lets the user add, edit, switch on or off and delete them
 * through dialogs, sending each change to a remote API. The room id, room name and shared flag
 * come from the arguments written by newInstance. These arguments pick the API service for every
 * request. onViewCreated starts the schedule and profile requests together, and the profiles field
 * it fills is later read by the edit dialog's spinner. A successful create, update or delete ends
 * with getAutomations, so the list is rebuilt from the server rather than patched locally.
 */
package com.galnenor.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.datetime.timePicker
import com.galnenor.R
import com.galnenor.adapters.AutomationAdapter
import com.galnenor.databinding.FragmentAutomationBinding
import com.galnenor.helpers.Helper
import com.galnenor.helpers.MGProgressDialog
import com.galnenor.helpers.MGToast
import com.galnenor.objects.Automation
import com.galnenor.objects.Preset
import com.galnenor.objects.Profile
import com.galnenor.objects.ProfilesData
import java.text.SimpleDateFormat
import java.util.Calendar
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Bundle keys written by newInstance and read back in onViewCreated; both sides must use the same
 * constants.
 */
private const val ARG_ID = "roomId"
private const val ARG_NAME = "roomName"
private const val ARG_IS_SHARED = "isShared"

class AutomationFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws, which is why callbacks that touch the view check isAdded first.
     */
    private var _binding: FragmentAutomationBinding? = null
    private val binding get() = _binding!!

    private var roomId = 0
    private var roomName = ""
    /**
     * Chooses getApiServiceV2Shared over getApiServiceV2 for every request this fragment makes.
     */
    private var isShared: Boolean = false

    /**
     * Starts empty and is replaced wholesale when loadProfiles succeeds; until then the dialog's
     * spinner has no entries and a new schedule gets profile id 0.
     */
    var profiles: ArrayList<Profile> = arrayListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentAutomationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing key leaves the defaults: roomId 0, isShared false, and roomName stays empty
        // when the string is absent.
        arguments?.let {
            roomId = it.getInt(ARG_ID)
        }

        arguments?.let {
            it.getString(ARG_NAME)?.let { it1 -> roomName = it1 }
        }

        arguments?.let {
            isShared = it.getBoolean(ARG_IS_SHARED)
        }

        // Both requests are enqueued at once, so their responses can arrive in either order;
        // setupLayout runs first so the breadcrumb and add button are ready.
        setupLayout()
        getAutomations()
        loadProfiles()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setupLayout() {
        binding.breadcrumb.text = "$roomName > Schedule"
        // The add button sits in the host activity's layout, not in this fragment's binding, so it
        // is looked up on the activity and its listener is set again each time the view is
        // created.
        requireActivity().findViewById<ImageView>(R.id.addButton).setOnClickListener {
            openAutomationDialog(true, null)
        }
    }

    /**
     * Runs in two steps: a time picker, then, when Continue is pressed, a second dialog with
     * weekday checkboxes and a profile spinner. isNew creates a schedule; otherwise the given
     * automation is updated under its own id.
     */
    private fun openAutomationDialog(isNew: Boolean, automation: Automation?) {
        val calendar: Calendar = Calendar.getInstance()

        // The date fields are never used, because the picker result is formatted as HH:mm; a new
        // schedule starts the picker at 00:00.
        calendar.set(2020, 1, 1, 0, 0)

        if (!isNew && automation != null) {
            // The stored time is split on colons and only the first two parts are used, so "07:30"
            // and "07:30:00" both give hour 7, minute 30; a non-numeric part throws
            // NumberFormatException.
            calendar.set(2020, 1, 1, automation.time.split(":")[0].toInt(), automation.time.split(":")[1].toInt())
        }

        // Captured by the closures below: the spinner listener writes it and the Save handler
        // reads it at click time, so Save sends the latest selection.
        var selectedProfile = 0

        if (profiles.size > 0) {
            selectedProfile = profiles[0].id
        }

        val dialog = MaterialDialog(requireContext()).apply {
            cornerRadius(16f)
            title(text = "Select time")
            timePicker(calendar) { _, dateTime ->
                val dateFormat = SimpleDateFormat( "HH:mm")
                val time = dateFormat.format(dateTime.time)

                val dialog = MaterialDialog(requireContext()).apply {
                    cornerRadius(16f)
                    customView(R.layout.dialog_automation_weeks_profile, scrollable = true)
                    positiveButton(text = "Save") {
                        // The checkboxes are read only when Save is pressed, so they reflect the
                        // user's final choices.
                        val monday = it.getCustomView().findViewById<CheckBox>(R.id.mon).isChecked
                        val tuesday = it.getCustomView().findViewById<CheckBox>(R.id.tue).isChecked
                        val wednesday = it.getCustomView().findViewById<CheckBox>(R.id.wed).isChecked
                        val thursday = it.getCustomView().findViewById<CheckBox>(R.id.thu).isChecked
                        val friday = it.getCustomView().findViewById<CheckBox>(R.id.fri).isChecked
                        val saturday = it.getCustomView().findViewById<CheckBox>(R.id.sat).isChecked
                        val sunday = it.getCustomView().findViewById<CheckBox>(R.id.sun).isChecked

                        // Only the id matters, because composeAutomationJson sends profile.id and
                        // never the name.
                        val profile = Preset(selectedProfile, "")

                        if (isNew) {
                            // The id 0 is never sent, since composeAutomationJson leaves out id;
                            // new schedules start active.
                            val newAutomation = Automation(0, time, sunday, monday, tuesday, wednesday, thursday, friday, saturday, profile, true)
                            createAutomation(composeAutomationJson(newAutomation))
                        } else if (automation != null) {
                            // Keeps the existing active flag, so editing time, days or profile
                            // does not switch the schedule on or off.
                            val updateAutomation = Automation(automation.id, time, sunday, monday, tuesday, wednesday, thursday, friday, saturday, profile, automation.active)
                            updateSchedule(automation.id, composeAutomationJson(updateAutomation))
                        }
                    }
                    negativeButton(text = "Cancel")
                }
                dialog.show()

                // Spinner entries are built in the same order as profiles, so a spinner position
                // indexes profiles directly.
                val spinner = dialog.getCustomView().findViewById<Spinner>(R.id.profilesSpinner)

                val listItems = mutableListOf<String>()

                for (profile in profiles) {
                    listItems.add(profile.name)
                }

                val adapter = ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, listItems)

                spinner.adapter = adapter
                spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                        selectedProfile = profiles[position].id
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {}

                }

                // Pre-selects the stored profile: for profile ids [4, 9, 12] and a schedule on 9,
                // index 1 is selected and selectedProfile becomes 9. With no match,
                // selectedProfile keeps the first profile's id.
                if (!isNew && automation != null) {
                    for ((index, profile) in profiles.withIndex()) {
                        if (profile.id == automation.profile.id) {
                            selectedProfile = profile.id
                            spinner.setSelection(index)
                        }
                    }

                    // Only days the schedule lacks are unchecked; days it has keep the state the
                    // layout gives them.
                    if (!automation.mon) {
                        dialog.getCustomView().findViewById<CheckBox>(R.id.mon).isChecked = false
                    }

                    if (!automation.tue) {
                        dialog.getCustomView().findViewById<CheckBox>(R.id.tue).isChecked = false
                    }

                    if (!automation.wed) {
                        dialog.getCustomView().findViewById<CheckBox>(R.id.wed).isChecked = false
                    }

                    if (!automation.thu) {
                        dialog.getCustomView().findViewById<CheckBox>(R.id.thu).isChecked = false
                    }

                    if (!automation.fri) {
                        dialog.getCustomView().findViewById<CheckBox>(R.id.fri).isChecked = false
                    }

                    if (!automation.sat) {
                        dialog.getCustomView().findViewById<CheckBox>(R.id.sat).isChecked = false
                    }

                    if (!automation.sun) {
                        dialog.getCustomView().findViewById<CheckBox>(R.id.sun).isChecked = false
                    }
                }

                dialog.show()
            }
            // Continue confirms the picker and triggers the callback above; Cancel closes without
            // any request.
            positiveButton(text = "Continue")
            negativeButton(text = "Cancel")
        }

        dialog.show()
    }

    /**
     * Fills profiles for the edit dialog. A failed or unsuccessful call only dismisses the
     * progress dialog and keeps the previous list.
     */
    private fun loadProfiles() {
        var apiCall: Call<ProfilesData>

        apiCall = if (isShared) {
            Helper.getApiServiceV2Shared().getRoomProfilesV2(roomId)
        } else {
            Helper.getApiServiceV2().getRoomProfilesV2(roomId)
        }

        val dialog = MGProgressDialog()
        dialog.show(context)
        apiCall.enqueue(object : Callback<ProfilesData> {
            override fun onResponse(
                call: Call<ProfilesData>,
                response: Response<ProfilesData>
            ) {
                dialog.dismiss()

                if (response.isSuccessful) {
                    // A successful response with no body throws here.
                    val profilesData = response.body()!!

                    profiles = profilesData.profiles
                }
            }

            override fun onFailure(call: Call<ProfilesData>, t: Throwable) {
                dialog.dismiss()
            }
        })
    }

    /**
     * Fetches the room's schedules and rebuilds the list. It is also the refresh step after every
     * successful create, update or delete.
     */
    private fun getAutomations() {
        var apiCall: Call<List<Automation>>

        apiCall = if (isShared) {
            Helper.getApiServiceV2Shared().getSchedulesV2(roomId)
        } else {
            Helper.getApiServiceV2().getSchedulesV2(roomId)
        }

        val dialog = MGProgressDialog()
        dialog.show(context)
        apiCall.enqueue(object : Callback<List<Automation>> {
            override fun onResponse(call: Call<List<Automation>>, response: Response<List<Automation>>) {

                dialog.dismiss()

                // Stops once the fragment is detached, since fillAutomations needs binding and the
                // toasts need a context.
                if(!isAdded) return

                if (response.isSuccessful)
                {
                    // The body must be an ArrayList; a null body fails this cast.
                    fillAutomations(response.body() as ArrayList<Automation>)
                }
                else {
                    // Error bodies are expected to be JSON with a "message" field; anything else
                    // shows a general message.
                    try {
                        val errorBody = response.errorBody()!!.string()
                        val json = JSONObject(errorBody)

                        MGToast.showToast(context, json.getString("message"))
                    } catch (e: Exception) {
                        MGToast.showToast(context, "Error while processing the request")
                    }
                }
            }

            override fun onFailure(call: Call<List<Automation>>, t: Throwable) {
                dialog.dismiss()
            }
        })
    }

    private fun fillAutomations(automationList: ArrayList<Automation>) {
        // A new layout manager and adapter replace the old ones on every refresh; with no context
        // the adapter is set to null and the list shows nothing.
        binding.automationsRv.layoutManager = LinearLayoutManager(this.context)
        binding.automationsRv.adapter = this.context?.let { AutomationAdapter(automationList, it, this) }
    }

    /**
     * Opens the same dialog as the add button, but in edit mode for this schedule.
     */
    fun editAutomation(automation: Automation) {
        openAutomationDialog(false, automation)
    }

    /**
     * Changes the passed object before the request, so it shows the new state at once; on success
     * getAutomations replaces it with the server's copy.
     */
    fun toggleAutomation(state: Boolean, automation: Automation) {
        automation.active = state

        updateSchedule(automation.id, composeAutomationJson(automation))
    }

    private fun createAutomation(automationJson: JSONObject) {
        var apiCall: Call<Void>

        // Only creation adds room_id to the body; updates carry the room id in the call's path
        // only.
        automationJson.put("room_id", roomId)

        // Serializes the JSON and tags it as application/json using the OkHttp 3
        // RequestBody.create(MediaType, String) form.
        val body = RequestBody.create(
            MediaType.parse("application/json"),
            automationJson.toString()
        )

        apiCall = if (isShared) {
            Helper.getApiServiceV2Shared().createScheduleV2(roomId, body)
        } else {
            Helper.getApiServiceV2().createScheduleV2(roomId, body)
        }

        val dialog = MGProgressDialog()
        dialog.show(context)
        apiCall.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                dialog.dismiss()

                if(!isAdded) return

                if (response.isSuccessful)
                {
                    getAutomations()
                }
                else {
                    val errorBody = response.errorBody()!!.string()

                    // Unlike the other handlers, a missing "message" falls back to a text of its
                    // own.
                    try {
                        MGToast.showToast(context, JSONObject(errorBody).getString("message"))
                    } catch (e: Exception) {
                        MGToast.showToast(context, "Error occurred while saving the automation")
                    }
                }
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                dialog.dismiss()
            }
        })
    }

    /**
     * Shared by the edit dialog's Save and by toggleAutomation; both send the full field set from
     * composeAutomationJson.
     */
    private fun updateSchedule(scheduleId: Int, automationJson: JSONObject) {
        var apiCall: Call<Void>

        val body = RequestBody.create(
            MediaType.parse("application/json"),
            automationJson.toString()
        )

        apiCall = if (isShared) {
            Helper.getApiServiceV2Shared().updateScheduleV2(roomId, scheduleId, body)
        } else {
            Helper.getApiServiceV2().updateScheduleV2(roomId, scheduleId, body)
        }

        val dialog = MGProgressDialog()
        dialog.show(context)
        apiCall.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                dialog.dismiss()

                if(!isAdded) return

                if (response.isSuccessful)
                {
                    getAutomations()
                }
                else {
                    try {
                        val errorBody = response.errorBody()!!.string()
                        val json = JSONObject(errorBody)

                        MGToast.showToast(context, json.getString("message"))
                    } catch (e: Exception) {
                        MGToast.showToast(context, "Error while processing the request")
                    }
                }
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                dialog.dismiss()
            }
        })
    }

    /**
     * Asks for confirmation first; no request is made unless Delete is pressed.
     */
    fun deleteSchedule(scheduleId: Int) {
        var apiCall: Call<Void>
        val dialog = MGProgressDialog()

        val deleteDialog = MaterialDialog(requireContext()).apply {
            cornerRadius(16f)
            message(text = "Are you sure you want to delete this schedule?")
            negativeButton(text = "Cancel")
            positiveButton(text = "Delete") {
                // A new Call is built on each Delete press, because a Retrofit Call can be
                // enqueued only once.
                apiCall = if (isShared) {
                    Helper.getApiServiceV2Shared().deleteScheduleV2(roomId, scheduleId)
                } else {
                    Helper.getApiServiceV2().deleteScheduleV2(roomId, scheduleId)
                }

                dialog.show(context)
                apiCall.enqueue(object : Callback<Void> {
                    override fun onResponse(call: Call<Void>, response: Response<Void>) {
                        dialog.dismiss()

                        if(!isAdded) return

                        if (response.isSuccessful) {
                            getAutomations()
                        }
                        else {
                            try {
                                val errorBody = response.errorBody()!!.string()
                                val json = JSONObject(errorBody)

                                // Delete errors are read differently from the others: the first
                                // value in the "data" object is shown, e.g.
                                // {"data":{"schedule":"In use"}} shows "In use". If "data" is
                                // missing or empty, the general message is shown instead.
                                val keys = json.getJSONObject("data").keys()

                                MGToast.showToast(context, json.getJSONObject("data").getString(keys.next()))
                            } catch (e: Exception) {
                                MGToast.showToast(context, "Error while processing the request")
                            }
                        }
                    }

                    override fun onFailure(call: Call<Void>, t: Throwable) {
                        dialog.dismiss()
                    }
                })
            }
        }

        deleteDialog.show()
        deleteDialog.show()
    }

    /**
     * Builds the body for both create and update: profile id, active flag, time and the seven day
     * flags. The schedule id and profile name are left out.
     */
    private fun composeAutomationJson(automation: Automation): JSONObject {
        val automationJson = JSONObject()
        automationJson.put("profile_id", automation.profile.id)
        automationJson.put("active", automation.active)
        automationJson.put("time", automation.time)
        automationJson.put("mon", automation.mon)
        automationJson.put("tue", automation.tue)
        automationJson.put("wed", automation.wed)
        automationJson.put("thu", automation.thu)
        automationJson.put("fri", automation.fri)
        automationJson.put("sat", automation.sat)
        automationJson.put("sun", automation.sun)

        return automationJson
    }

    companion object {
        /**
         * The values go into the arguments Bundle and are read in onViewCreated; isShared defaults
         * to false.
         */
        @JvmStatic
        fun newInstance(roomId: Int, roomName: String, isShared: Boolean = false) =
            AutomationFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_ID, roomId)
                    putString(ARG_NAME, roomName)
                    putBoolean(ARG_IS_SHARED, isShared)
                }
            }
    }
}
