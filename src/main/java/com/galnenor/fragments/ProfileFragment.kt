/*
 * Shows and edits one room's automation profile: two CO2 limits, two temperature limits, a noise
 * rule, a timer rule and manual open/close. onViewCreated reads the arguments built by newInstance
 * and calls setupSeekBars, which attaches the slider listeners and then starts the profile load.
 * When the load succeeds, setupLayout fills the controls from profile. Saving reads the controls
 * back into a rules JSON through composeJson and, if the name field changed, renames afterwards;
 * save-as, reset and delete are separate requests. Every request goes to the shared or the regular
 * V2 API depending on roomIsShared, and the station and drive flags decide which sections stay
 * usable.
 */
package com.galnenor.fragments

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.galnenor.HomeActivity
import com.galnenor.R
import com.galnenor.databinding.FragmentProfileBinding
import com.galnenor.helpers.Helper
import com.galnenor.helpers.MGProgressDialog
import com.galnenor.helpers.MGToast
import com.galnenor.helpers.toPx
import com.galnenor.objects.Profile
import com.galnenor.objects.ProfilePlain

import kotlin.math.roundToInt

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Meant to be built through newInstance so the argument keys read in onViewCreated are present;
 * type 3 is the only value the code treats specially, as editing an existing profile.
 */
class ProfileFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; binding throws a NullPointerException
     * if it is read outside that window.
     */
    private var _binding: FragmentProfileBinding? = null
    private val binding get() = _binding!!

    // Passed
    private var type = 0
    /**
     * Public and mutable: saveAsProfile replaces it with the returned id, so later save, rename
     * and delete calls target the new profile.
     */
    var profileId: Int? = null
    private var roomId = 0
    private var roomName = ""
    private var roomHasStation = false
    private var roomHasDrive = false
    /**
     * Picks Helper.getApiServiceV2Shared() over getApiServiceV2() in every network call of this
     * class.
     */
    private var roomIsShared = false

    // Other
    lateinit var profile: Profile

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root view itself.
        _binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing key leaves type at 0, which is treated like any other value that isn't 3.
        arguments?.let { type = it.getInt("type") }
        // Bundle.getInt returns 0 when the key is missing, so a null profileId from newInstance
        // is only read when the key is there; otherwise the field stays null.
        arguments?.let { if (it.containsKey("profileId")) profileId = it.getInt("profileId") }
        arguments?.let { roomId = it.getInt("roomId") }
        arguments?.getString("roomName")?.let { roomName = it }
        arguments?.let { roomHasStation = it.getBoolean("hasStation") }
        arguments?.let { roomHasDrive = it.getBoolean("hasDrive") }
        arguments?.let { roomIsShared = it.getBoolean("isShared") }

        // Listeners are attached before any progress is set, so the values setupLayout writes
        // later pass through their clamping and label updates.
        setupSeekBars()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the binding isn't kept after the view is destroyed.
        _binding = null
    }

    /**
     * Runs directly for types other than 3, and again after each successful fetch or rename. Each
     * run sets click listeners again, which replaces the earlier ones instead of adding to them.
     * For type 3, profile must already be loaded or the first read of it throws.
     */
    fun setupLayout() {
        // A default that the type 3 branch below overwrites with the room and profile name.
        binding.breadcrumb.text = "Profiles > New profile"

        binding.saveProfileButton.setOnClickListener {
            if (binding.profileName.text.isNullOrEmpty()) {
                MGToast.showToast(context, "Fill name of the profile")
                return@setOnClickListener
            }

            // Only the edit type saves; for any other type the button does nothing after the name
            // check.
            if (type == 3) saveProfile()
        }
        binding.saveAsProfileButton.setOnClickListener {
            val dialog = MaterialDialog(requireContext())
            dialog.cornerRadius(16f)

            dialog.title(text = "Save Profile As")

            // With the library's default behaviour, this callback runs when Save is pressed and
            // passes the typed name.
            dialog.input { _, text ->
                saveAsProfile(text.toString())
            }

            dialog.positiveButton(text = "Save")
            dialog.negativeButton(text = "Cancel")
            dialog.show()
        }
        binding.resetProfileButton.setOnClickListener {
            // Discards unsaved control changes by reloading the profile from the server.
            resetProfileData()
        }

        if (type == 3) {
            // Edit Profile setting values from our profile
            binding.breadcrumb.text = "${roomName} > Profiles > ${profile.name}"
            binding.profileName.setText(profile.name)

            // Updating values
            binding.co2CloseSeekbar.progress = (profile.rules!!.s1!!.threshold.toInt() / 10)
            binding.co2CloseToggle.isChecked = profile.rules!!.s1!!.state == 1
            binding.co2OpenSeekbar.progress = (profile.rules!!.s2!!.threshold.toInt() / 10)
            binding.co2OpenToggle.isChecked = profile.rules!!.s2!!.state == 1
            // Temperature is held in tenths, e.g. 21.5 gives 215; the toInt truncates, so 21.55
            // also gives 215. Anything under 15.0 is raised to 150 by the listener.
            binding.temperatureOpenSeekbar.progress = (profile.rules!!.s3!!.threshold * 10.0).toInt()
            binding.temperatureOpenToggle.isChecked = profile.rules!!.s3!!.state == 1
            binding.temperatureCloseSeekbar.progress = (profile.rules!!.s4!!.threshold * 10.0).toInt()
            binding.temperatureCloseToggle.isChecked = profile.rules!!.s4!!.state == 1
            // The noise threshold maps one to one onto progress.
            binding.noiseCloseSeekbar.progress = profile.rules!!.noise!!.threshold.toInt()
            binding.noiseCloseToggle.isChecked = profile.rules!!.noise!!.state == 1

            // These three texts are the only place the minute values are kept. composeJson and the
            // pickers read them back by dropping every non-digit character, e.g. "15 minutes"
            // gives 15.
            val noiseTimerSpannable = SpannableString("${profile.rules?.noise?.hold_time} minutes")
            noiseTimerSpannable.setSpan(UnderlineSpan(), 0, noiseTimerSpannable.length, 0)
            binding.noiseTimerText.text = noiseTimerSpannable

            // The open timer is rounded to whole minutes, e.g. 14.6 becomes 15.
            val openTimerSpannable = SpannableString("${profile.rules?.timer?.threshold?.roundToInt()} minutes")
            openTimerSpannable.setSpan(UnderlineSpan(), 0, openTimerSpannable.length, 0)
            binding.openTimerText.text = openTimerSpannable

            val closeTimerSpannable = SpannableString("${profile.rules?.timer?.hold_time} minutes")
            closeTimerSpannable.setSpan(UnderlineSpan(), 0, closeTimerSpannable.length, 0)
            binding.closeTimerText.text = closeTimerSpannable

            binding.manualToggle.isChecked = profile.rules!!.timer!!.state == 1
            binding.manualOpenCloseCheckbox.isChecked = profile.rules!!.manual!!.state == 1

            // Upper-cases the first letter, e.g. "open" becomes "Open".
            var stringCapitalized = profile.rules?.manual?.operation?.capitalize()
            val manualOperationSpannable = SpannableString(stringCapitalized)
            manualOperationSpannable.setSpan(UnderlineSpan(), 0, manualOperationSpannable.length, 0)
            binding.manualOpenCloseText.text = manualOperationSpannable
        }

        binding.noiseTimerText.setOnClickListener {
            openNoisePicker()
        }
        binding.closeTimerText.setOnClickListener {
            openManualPicker("close")
        }
        binding.openTimerText.setOnClickListener {
            openManualPicker("open")
        }

        // Layout Settings
        if (!roomHasDrive) {
            // Padding is set after the background because setting a background drawable that has
            // padding can replace the view's padding.
            binding.sensorLessLabel.setBackgroundResource(R.drawable.layout_profile_title_disabled)
            setPadding(binding.sensorLessLabel, 5, 2, 5, 2)

            binding.manualOpenCloseLayout.setBackgroundResource(R.drawable.layout_profile_div_disabled)
            setPadding(binding.manualOpenCloseLayout, 10, 0, 20, 20)

            // Clicking still checks the toggle for a moment, so the listener from setupSeekBars
            // clears the CO2-close and temperature-close toggles before this handler turns the
            // toggle off again.
            binding.manualToggle.isChecked = false
            binding.manualToggle.setOnClickListener {
                MGToast.showToast(context, "There is no connected Drive")
                binding.manualToggle.isChecked = false
            }

            binding.closeTimerText.setTextColor(Color.parseColor("#7f8c8d"))
            binding.openTimerText.setTextColor(Color.parseColor("#7f8c8d"))

            // Replaces the picker listeners set above with no-ops so the greyed timers can't be
            // changed; this only works because it runs after them.
            binding.closeTimerText.setOnClickListener { }
            binding.openTimerText.setOnClickListener { }

            binding.manualOpenCloseLayout.visibility = View.GONE
            binding.sensorLessLabel.visibility = View.GONE
        }
        if (!roomHasStation) {
            binding.stationSensorsLabel.setBackgroundResource(R.drawable.layout_profile_title_disabled)
            setPadding(binding.stationSensorsLabel, 5, 2, 5, 2)

            binding.co2TemperatureLayout.setBackgroundResource(R.drawable.layout_profile_div_disabled)
            setPadding(binding.co2TemperatureLayout, 10, 10, 20, 20)

            // Disable all elements
            binding.co2CloseSeekbar.isEnabled = false
            // Disabled sliders keep their progress, and composeJson still sends those thresholds.
            binding.co2OpenSeekbar.isEnabled = false
            binding.temperatureCloseSeekbar.isEnabled = false
            binding.temperatureOpenSeekbar.isEnabled = false

            // Unchecking here means composeJson sends state false for every station rule while no
            // station is connected.
            binding.co2CloseToggle.isChecked = false
            binding.co2CloseToggle.setOnClickListener {
                MGToast.showToast(context, "There is no connected Station")
                binding.co2CloseToggle.isChecked = false
            }
            binding.co2OpenToggle.isChecked = false
            binding.co2OpenToggle.setOnClickListener {
                MGToast.showToast(context, "There is no connected Station")
                binding.co2OpenToggle.isChecked = false
            }
            binding.temperatureCloseToggle.isChecked = false
            binding.temperatureCloseToggle.setOnClickListener {
                MGToast.showToast(context, "There is no connected Station")
                binding.temperatureCloseToggle.isChecked = false
            }
            binding.temperatureOpenToggle.isChecked = false
            binding.temperatureOpenToggle.setOnClickListener {
                MGToast.showToast(context, "There is no connected Station")
                binding.temperatureOpenToggle.isChecked = false
            }

            binding.co2TemperatureLayout.visibility = View.GONE
            binding.stationSensorsLabel.visibility = View.GONE
        }
    }

    /**
     * Each side is converted with toPx on its own before View.setPadding, which takes pixels.
     */
    private fun setPadding(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        val leftPx = left.toPx()
        val topPx = top.toPx()
        val rightPx = right.toPx()
        val bottomPx = bottom.toPx()
        view.setPadding(leftPx, topPx, rightPx, bottomPx)
    }

    /**
     * Loads the profile for roomId and profileId, stores it and rebuilds the layout. Without a
     * profileId it returns before sending any request, and the progress dialog is never shown.
     */
    fun getProfileData() {
        val dialog = MGProgressDialog()

        if (profileId == null) return
        val call = if (roomIsShared) {
            Helper.getApiServiceV2Shared().getProfileDataV2(roomId, profileId!!)
        } else {
            Helper.getApiServiceV2().getProfileDataV2(roomId, profileId!!)
        }

        dialog.show(context)
        // The isAdded checks in the callbacks matter because the fragment can be detached while a
        // request is still running.
        call.enqueue(object : Callback<Profile> {
            override fun onResponse(call: Call<Profile>, response: Response<Profile>) {
                dialog.dismiss()

                if (!isAdded) return

                if (response.isSuccessful) {
                    // Assumes a successful response always has a body; a null body throws here.
                    profile = response.body()!!

                    setupLayout()

                } else {
                    // Expects an error body of the form {"message": "..."}. A null body, text that
                    // isn't JSON, or a missing key all fall through to the generic toast, and the
                    // other requests in this class follow the same pattern.
                    try {
                        val responseString = response.errorBody()!!.string()
                        val msg = JSONObject(responseString).getString("message")

                        MGToast.showToast(context, msg)
                    } catch (e: Exception) {
                        MGToast.showToast(context, "Error while processing the request")
                    }
                }

            }

            override fun onFailure(call: Call<Profile>, t: Throwable) {
                dialog.dismiss()
                if (!isAdded) return
                MGToast.showToast(context, "Error while loading the profile")
            }
        })
    }
    /**
     * Reverses the scaling used in setupLayout: CO2 progress 80 is sent as 800, and temperature
     * progress 215 is sent as 21.5. States go out as booleans, while incoming states are ints
     * compared with 1. Hold times are sent under the key "hold".
     */
    private fun composeJson(): JSONObject {
        val rules = JSONObject()

        val s1Json = JSONObject()
        s1Json.put("threshold", binding.co2CloseSeekbar.progress * 10)
        s1Json.put("state", binding.co2CloseToggle.isChecked)

        val s2Json = JSONObject()
        s2Json.put("threshold", binding.co2OpenSeekbar.progress * 10)
        s2Json.put("state", binding.co2OpenToggle.isChecked)

        val s3Json = JSONObject()
        // Integer progress divided by 10f gives one decimal, e.g. 215 / 10f is 21.5f.
        s3Json.put("threshold", (binding.temperatureOpenSeekbar.progress / 10f))
        s3Json.put("state", binding.temperatureOpenToggle.isChecked)

        val s4Json = JSONObject()
        s4Json.put("threshold", (binding.temperatureCloseSeekbar.progress / 10f))
        s4Json.put("state", binding.temperatureCloseToggle.isChecked)

        // Parses the minutes back out of the label, e.g. "5 minutes" gives 5.
        val noiseHold = binding.noiseTimerText.text.toString().filter { it.isDigit() }.toInt()
        val noiseJson = JSONObject()
        noiseJson.put("threshold", binding.noiseCloseSeekbar.progress)
        noiseJson.put("state", binding.noiseCloseToggle.isChecked)
        noiseJson.put("hold", noiseHold)

        val openTime = binding.openTimerText.text.toString().filter { it.isDigit() }.toInt()
        val closeTime = binding.closeTimerText.text.toString().filter { it.isDigit() }.toInt()
        val timerJson = JSONObject()
        timerJson.put("threshold", openTime)
        timerJson.put("state", binding.manualToggle.isChecked)
        timerJson.put("hold", closeTime)

        rules.put("s1", s1Json)
        rules.put("s2", s2Json)
        rules.put("s3", s3Json)
        rules.put("s4", s4Json)
        rules.put("noise", noiseJson)
        rules.put("timer", timerJson)

        // Produces {"rules": {"s1": {...}, "s2": {...}, "s3": {...}, "s4": {...}, "noise": {...},
        // "timer": {...}}}.
        return JSONObject().put("rules", rules)
    }

    /**
     * Sends only the new name together with the current profileId, so unsaved control changes are
     * not part of this request. On success the returned id becomes profileId and the profile is
     * reloaded, which makes the screen show the returned profile.
     */
    fun saveAsProfile(name: String) {
        val dialog = MGProgressDialog()

        val json = JSONObject()
        json.put("name", name)
        val body = RequestBody.create(MediaType.parse("application/json"), json.toString())
        val call = if (roomIsShared) {
            Helper.getApiServiceV2Shared().saveAsProfileV2(roomId, profileId, body)
        } else {
            Helper.getApiServiceV2().saveAsProfileV2(roomId, profileId, body)
        }

        dialog.show(context)
        call.enqueue(object : Callback<ProfilePlain> {
            override fun onResponse(call: Call<ProfilePlain>, response: Response<ProfilePlain>) {
                dialog.dismiss()

                if (!isAdded) return

                if (response.isSuccessful) {
                    profileId = response.body()!!.id
                    getProfileData()

                    MGToast.showToast(context, "Profile saved")
                } else {
                    try {
                        val responseString = response.errorBody()!!.string()
                        val msg = JSONObject(responseString).getString("message")

                        MGToast.showToast(context, msg)
                    } catch (e: Exception) {
                        MGToast.showToast(context, "Error while processing the request")
                    }
                }
            }
            // Network failures only close the dialog and show no message.
            override fun onFailure(call: Call<ProfilePlain>, t: Throwable) {
                dialog.dismiss()
            }
        })

    }
    /**
     * Needs profileId to be set, because the !! below throws otherwise; it is only reached when
     * type is 3.
     */
    private fun saveProfile() {
        val dialog = MGProgressDialog()
        val json = composeJson()
        val body = RequestBody.create(MediaType.parse("application/json"), json.toString())

        val call = if (roomIsShared) {
            Helper.getApiServiceV2Shared().updateProfileV2(roomId, profileId!!, body)
        } else {
            Helper.getApiServiceV2().updateProfileV2(roomId, profileId!!, body)
        }

        dialog.show(context)
        call.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                dialog.dismiss()

                if (!isAdded) return

                if (response.isSuccessful) {
                    // The rename starts only after the update succeeds, so the two requests never
                    // run at the same time. The name is compared with the profile loaded last.
                    if (binding.profileName.text.toString() != profile.name) {
                        renameProfile()
                    }
                    MGToast.showToast(context, "Profile saved")
                } else {
                    try {
                        val errorMessage = response.errorBody()!!.string()
                        val jsonObject = JSONObject(errorMessage)
                        MGToast.showToast(context, jsonObject.getString("message"))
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
    private fun resetProfileData() {
        getProfileData()

        // The toast appears at once, before the reload has finished.
        MGToast.showToast(context, "Profile reset")
    }

    /**
     * The parameter type shadows the fragment's int field, so the checks below compare against
     * "open" and "close".
     */
    private fun openManualPicker(type: String) {
        val list: MutableList<String> = ArrayList()
        // Index i holds the value i + 1, so selecting index 14 shows "15 minutes".
        for (i in 1..60) {
            list.add(i.toString())
        }

        val pvOptions = OptionsPickerBuilder(requireContext(), OnOptionsSelectListener { options1, option2, options3, v ->

                // Timer Open
                if (type == "open") {
                    // Turns the chosen index back into minutes, e.g. options1 14 becomes "15
                    // minutes".
                    val stringSpannable = SpannableString("${options1 + 1} minutes")
                    stringSpannable.setSpan(UnderlineSpan(), 0, stringSpannable.length, 0)
                    binding.openTimerText.text = stringSpannable
                }

                // Timer Close
                if (type == "close") {
                    val stringSpannable = SpannableString("${options1 + 1} minutes")
                    stringSpannable.setSpan(UnderlineSpan(), 0, stringSpannable.length, 0)
                    binding.closeTimerText.text = stringSpannable
                }

            })
                .setTitleBgColor(Color.parseColor("#82C34D"))
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setLabels(" minutes", "", "")
                .setTypeface(Typeface.create("sans-serif", Typeface.NORMAL))
            .build<String>()

        // Default selection
        val openTimerValue = binding.openTimerText.text.toString().filter { it.isDigit() }.toInt()
        // Both labels are parsed whatever the type is, and the matching value minus one becomes
        // the starting index, e.g. "15 minutes" gives index 14.
        val closeTimerValue = binding.closeTimerText.text.toString().filter { it.isDigit() }.toInt()
        if (type == "open") {
            pvOptions.setSelectOptions(openTimerValue - 1)
        }
        if (type == "close") {
            pvOptions.setSelectOptions(closeTimerValue - 1)
        }

        pvOptions.setPicker(list)

        // Replaces the picker's default button texts by looking the buttons up by id in the
        // picker's own layout.
        val btnSubmit = pvOptions.findViewById(R.id.btnSubmit) as TextView
        btnSubmit.text = "Confirm"
        val btnCancel = pvOptions.findViewById(R.id.btnCancel) as TextView
        btnCancel.text = "Cancel"
        pvOptions.show()
    }

    /**
     * Same 1 to 60 minute mapping as openManualPicker, applied to the noise hold label.
     */
    private fun openNoisePicker() {
        val list: MutableList<String> = ArrayList()
        for (i in 1..60) {
            list.add(i.toString())
        }

        val pvOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, option2, options3, v ->

                // Noise Timer
                val stringSpannable = SpannableString("${options1 + 1} minutes")
                stringSpannable.setSpan(UnderlineSpan(), 0, stringSpannable.length, 0)
                binding.noiseTimerText.text = stringSpannable

            })
                .setTitleBgColor(Color.parseColor("#82C34D"))
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setLabels(" minutes", "", "")
                .setTypeface(Typeface.create("sans-serif", Typeface.NORMAL))
            .build<String>()

        // Default selection
        val noiseTimerValue = binding.noiseTimerText.text.toString().filter { it.isDigit() }.toInt()
        // Starts on the current value, e.g. "10 minutes" gives index 9.
        pvOptions.setSelectOptions(noiseTimerValue - 1)

        pvOptions.setPicker(list)

        val btnSubmit = pvOptions.findViewById(R.id.btnSubmit) as TextView
        btnSubmit.text = "Confirm"
        val btnCancel = pvOptions.findViewById(R.id.btnCancel) as TextView
        btnCancel.text = "Cancel"
        pvOptions.show()
    }

    /**
     * Sends the current text of the name field. On success the returned profile replaces profile
     * and setupLayout refreshes the breadcrumb and the fields.
     */
    fun renameProfile() {
        val dialog = MGProgressDialog()

        val json = JSONObject()
        json.put("name", binding.profileName.text.toString())
        val body = RequestBody.create(MediaType.parse("application/json"), json.toString())

        val call = if (roomIsShared) {
            Helper.getApiServiceV2Shared().renameProfileV2(roomId, profileId, body)
        } else {
            Helper.getApiServiceV2().renameProfileV2(roomId, profileId, body)
        }

        dialog.show(context)
        call.enqueue(object : Callback<Profile> {
            override fun onResponse(call: Call<Profile>, response: Response<Profile>) {
                dialog.dismiss()

                if (!isAdded) return

                if (response.isSuccessful) {
                    profile = response.body()!!
                    setupLayout()
                    MGToast.showToast(context, "Profile renamed")
                } else {
                    try {
                        val errorMessage = response.errorBody()!!.string()
                        val jsonObject = JSONObject(errorMessage)

                        MGToast.showToast(context, jsonObject.getString("message"))
                    } catch (e: Exception) {
                        MGToast.showToast(context, "Error while processing the request")
                    }
                }
            }

            override fun onFailure(call: Call<Profile>, t: Throwable) {
                dialog.dismiss()

            }

        })
    }
    /**
     * Removes the profile. On success it leaves the screen through HomeActivity.onBackPressed, but
     * only when the fragment is hosted by HomeActivity.
     */
    private fun deleteProfile() {
        val dialog = MGProgressDialog()

        if (profileId == null) return
        val call = if (roomIsShared) {
            Helper.getApiServiceV2Shared().deleteProfileV2(roomId, profileId!!)
        } else {
            Helper.getApiServiceV2().deleteProfileV2(roomId, profileId!!)
        }

        dialog.show(context)
        call.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                dialog.dismiss()

                if (!isAdded) return

                if (response.isSuccessful) {
                    if (activity is HomeActivity) { (activity as HomeActivity).onBackPressed() }
                    MGToast.showToast(context, "Profile deleted")
                } else {
                    try {
                        val responseString = response.errorBody()!!.string()
                        val msg = JSONObject(responseString).getString("message")

                        MGToast.showToast(context, msg)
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

    // Seekbars
    private fun setupSeekBars() {
        // Keeps open at least 10 steps above close, and keeps close within 40 to 190. With close
        // 80 and open 85, the check 80 >= 75 sets open to 90. The open listener then finds 90 <=
        // 90 and sets close to 80, which is unchanged, so the chain stops.
        binding.co2CloseSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                binding.co2CloseText.text = "Close < ${progress * 10}"

                if (progress >= binding.co2OpenSeekbar.progress - 10) binding.co2OpenSeekbar.progress = progress + 10

                // Max and min limit
                if (binding.co2CloseSeekbar.progress > 190) binding.co2CloseSeekbar.progress = 190
                if (binding.co2CloseSeekbar.progress <= 40) binding.co2CloseSeekbar.progress = 40
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) { }
            override fun onStopTrackingTouch(seekBar: SeekBar) { }

        })

        binding.co2OpenSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                binding.co2OpenText.text = "Open > ${progress * 10}"

                // Mirror of the close rule: with open 85 and close 80, the check 85 <= 90 pulls
                // close down to 75.
                if (progress <= binding.co2CloseSeekbar.progress + 10) binding.co2CloseSeekbar.progress = progress - 10

                // Min limit
                if (binding.co2OpenSeekbar.progress <= 50) {
                    binding.co2OpenSeekbar.progress = 50
                    binding.co2CloseSeekbar.progress = 40
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) { }
            override fun onStopTrackingTouch(seekBar: SeekBar) { }

        })

        // Close rules and the manual timer exclude each other: checking this toggle unchecks
        // manual, and checking manual unchecks both close toggles.
        binding.co2CloseToggle.setOnCheckedChangeListener { compoundButton, status ->
            if (status) binding.manualToggle.isChecked = false
        }

        // Progress is in tenths of a degree, and the floor of 150 means 15.0. Setting progress
        // inside the listener calls it again with 150, which passes the check.
        binding.temperatureCloseSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                binding.temperatureCloseText.text = "Close < ${(progress / 10.0f)}"

                // Min Value
                if (progress <= 150) {
                    seekBar.progress = 150
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) { }
            override fun onStopTrackingTouch(seekBar: SeekBar) { }
        })

        binding.temperatureOpenSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                binding.temperatureOpenText.text = "Open > ${(progress / 10.0f)}"

                // Min Value
                if (progress <= 150) {
                    seekBar.progress = 150
                }

            }
            override fun onStartTrackingTouch(seekBar: SeekBar) { }
            override fun onStopTrackingTouch(seekBar: SeekBar) { }
        })

        binding.temperatureCloseToggle.setOnCheckedChangeListener { compoundButton, status ->
            if (status) binding.manualToggle.isChecked = false
        }

        binding.noiseCloseSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Shows the raw progress with no scaling, matching what composeJson sends.
                binding.noiseCloseText.text = "> " + progress + " close for"
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) { }
            override fun onStopTrackingTouch(seekBar: SeekBar) { }
        })

        binding.manualToggle.setOnCheckedChangeListener { compoundButton, status ->
            if (status) {
                binding.co2CloseToggle.isChecked = false
                binding.temperatureCloseToggle.isChecked = false
            }
        }

        // Runs here so the request starts only after the view exists and the listeners are in
        // place.
        getProfileData()

        if (type != 3) setupLayout() // otherwise the layout is set up once getProfileData() returns
    }

    // Creating instance
    companion object {
        /**
         * Packs every argument into a Bundle so that onViewCreated can read it back. roomIsShared
         * defaults to false, which selects the regular API.
         */
        @JvmStatic
        fun newInstance(
            type: Int,
            profileId: Int?,
            roomId: Int,
            roomName: String,
            roomHasStation: Boolean,
            roomHasDrive: Boolean,
            roomIsShared: Boolean = false
        ): ProfileFragment {
            val fragment = ProfileFragment()
            val args = Bundle()

            args.putInt("type", type)
            // The key is omitted when profileId is null. onViewCreated then leaves the field null.
            if (profileId != null) {
                args.putInt("profileId", profileId)
            }
            args.putInt("roomId", roomId)
            args.putString("roomName", roomName)
            args.putBoolean("hasStation", roomHasStation)
            args.putBoolean("hasDrive", roomHasDrive)
            args.putBoolean("isShared", roomIsShared)

            fragment.arguments = args
            return fragment
        }
    }
}
