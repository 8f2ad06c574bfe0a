/*
 * Loads the account preferences into the form, lets the user edit them, and saves them back. When
 * the view is created, the listeners are wired first and the current settings are then requested;
 * the reply fills the fields through showSettings. Timezone names are fetched on the first tap of
 * the timezone field and kept in timezones, so later taps open the dialog at once. Save checks the
 * fields, builds a JSON body and, on success, also keeps the timezone in Hawk. Each request shows
 * its own progress dialog and passes it, together with this fragment, to FragmentCallback.
 */
package com.galnenor.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.galnenor.databinding.FragmentSettingsBinding
import com.galnenor.helpers.Helper
import com.galnenor.helpers.MGProgressDialog
import com.galnenor.helpers.MGToast
import com.galnenor.objects.Settings
import com.orhanobut.hawk.Hawk
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * Preferences: the account settings that Settings holds, read with getSettingsV2 and saved with
 * saveSettingsV2.
 */
class SettingsFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the destroyed view hierarchy is not
     * kept; binding throws outside that window.
     */
    private var _binding: FragmentSettingsBinding? = null
    private val binding get() = _binding!!

    /**
     * An empty list means "not loaded yet", so the next tap on the timezone field sends a request;
     * if the server returns an empty list, every tap asks again.
     */
    var timezones: List<String> = listOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listeners are in place before the settings reply arrives, so setting the seekbar's
        // progress in showSettings also passes through its change listener.
        setupLayout()
        getSettings()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setupLayout() {
        binding.temperatureUnit.setOnClickListener {
            val dialog = MaterialDialog(requireContext())
            dialog.cornerRadius(16f)
            dialog.title(text = "Select your temperature unit")
            // Choosing a unit only writes it into the field; nothing is sent until Save.
            dialog.listItems(items = listOf("C", "F")) { _, _, text ->
                binding.temperatureUnit.text = text
            }
            dialog.negativeButton(text = "Cancel")
            dialog.show()
        }

        binding.timezone.setOnClickListener {
            // The first tap opens the dialog from the fetch callback; later taps reuse the cached
            // list.
            if (timezones.isEmpty()) getTimezones() else selectTimezoneDialog()
        }

        binding.dimmerSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Also fires when progress is set in code, with fromUser false, so the label
                // follows showSettings and tests: progress 80 shows "80%".
                binding.dimmerValue.text = "$progress%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        binding.saveSettingsButton.setOnClickListener {
            // toIntOrNull gives null for empty text, non-numeric text such as "4a", or values
            // outside the Int range; the check below treats all of these as unfilled fields.
            val relaxTime = binding.relaxTime.text.toString().toIntOrNull()
            val refreshTime = binding.refreshTime.text.toString().toIntOrNull()
            // The dimmer is not checked because a seekbar always has a progress. Any integer
            // passes for the two times, since nothing here checks ranges.
            if (binding.temperatureUnit.text.isEmpty() || binding.timezone.text.isEmpty() || relaxTime == null || refreshTime == null) {
                MGToast.showToast(context, "Fill all of the fields!")
                return@setOnClickListener
            }
            saveSettings(
                Settings(
                    binding.temperatureUnit.text.toString(),
                    binding.timezone.text.toString(),
                    relaxTime,
                    refreshTime,
                    binding.dimmerSeekbar.progress
                )
            )
        }
    }

    /**
     * dimmerValue is also set directly, so the label is correct even if the progress value does
     * not change.
     */
    private fun showSettings(settings: Settings) {
        binding.temperatureUnit.text = settings.temperature
        binding.timezone.text = settings.timezone
        binding.relaxTime.setText(settings.relax_time.toString())
        binding.refreshTime.setText(settings.refresh_time.toString())
        binding.dimmerSeekbar.progress = settings.dimmer
        binding.dimmerValue.text = "${settings.dimmer}%"
    }

    private fun getSettings() {
        val progressDialog = MGProgressDialog()
        val call = Helper.getApiServiceV2().getSettingsV2()
        progressDialog.show(context)
        call.enqueue(object : FragmentCallback<Settings>(progressDialog, this) {
            override fun onSuccess(body: Settings?) {
                // A successful reply with no body throws here.
                showSettings(body!!)
            }
        })
    }

    private fun getTimezones() {
        val progressDialog = MGProgressDialog()
        val call = Helper.getApiServiceV2().getTimezonesV2()
        progressDialog.show(context)
        call.enqueue(object : FragmentCallback<List<String>>(progressDialog, this) {
            override fun onSuccess(body: List<String>?) {
                // Kept for later taps of the timezone field.
                timezones = body!!
                selectTimezoneDialog()
            }
        })
    }

    // The same choice of timezones that the home screen offers
    private fun selectTimezoneDialog() {
        val dialog = MaterialDialog(requireContext())
        dialog.cornerRadius(16f)
        dialog.title(text = "Select your Timezone")
        // The whole name must match, so only names that begin with Europe or UTC are offered:
        // "Europe/Prague" and "UTC" are listed, "America/New_York" is not.
        val items = timezones.filter { Regex("^(Europe|UTC).*\$").matches(it) }
        dialog.listItems(items = items) { _, _, text ->
            binding.timezone.text = text
        }
        dialog.negativeButton(text = "Cancel")
        dialog.show()
    }

    private fun saveSettings(settings: Settings) {
        val progressDialog = MGProgressDialog()
        val jsonObject = JSONObject()
        // These keys name the fields as the server stores them; AccountTest compares the server's
        // stored map against exactly these five keys.
        jsonObject.put("temperature", settings.temperature)
        jsonObject.put("timezone", settings.timezone)
        jsonObject.put("relax_time", settings.relax_time)
        jsonObject.put("refresh_time", settings.refresh_time)
        jsonObject.put("dimmer", settings.dimmer)
        // The body is sent as raw JSON text with an application/json media type, rather than as
        // form fields.
        val jsonBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())

        val call = Helper.getApiServiceV2().saveSettingsV2(jsonBody)
        progressDialog.show(context)
        call.enqueue(object : FragmentCallback<Void>(progressDialog, this) {
            override fun onSuccess(body: Void?) {
                // The home screen offers the timezone dialog only while none is stored
                Hawk.put("Timezone", settings.timezone)
                MGToast.showToast(context, "Settings saved")
            }
        })
    }
}
