/*
 * Shows the email of the stored profile and offers three account actions: change password, delete
 * account and log out. Each action sends an asynchronous request through Helper's V2 API service
 * and shows an MGProgressDialog until the callback runs. The view binding exists only between
 * onCreateView and onDestroyView, so callbacks check isAdded before they touch the UI. A password
 * change saves the returned token in Hawk. Logging out clears all Hawk storage and opens
 * LoginActivity.
 */
package com.galnenor.fragments

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.input
import com.galnenor.HomeActivity
import com.galnenor.LoginActivity
import com.galnenor.databinding.FragmentAccountBinding
import com.galnenor.helpers.Helper
import com.galnenor.helpers.MGProgressDialog
import com.galnenor.helpers.MGToast
import com.galnenor.objects.TokenData
import com.galnenor.objects.UserProfile
import com.orhanobut.hawk.Hawk
import kotlin.text.Charsets
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AccountFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var _binding: FragmentAccountBinding? = null
    /**
     * Throws if read outside the view's lifetime, for example from a callback that arrives after
     * onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupLayout()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding on to a destroyed view while it
        // stays on the back stack.
        _binding = null
    }

    /**
     * The change-password and logout listeners share one progress dialog, created here.
     */
    private fun setupLayout() {
        val loading = MGProgressDialog()
        // Expects a UserProfile to be saved under "profile" before this view is built; otherwise
        // reading email fails.
        val profile = Hawk.get<UserProfile>("profile")
        binding.email.setText(profile.email)

        // Change password button click listener
        binding.changePasswordButton.setOnClickListener {
            // Both fields must be non-empty before they are compared or any request is sent.
            if (binding.newPassword.text!!.isEmpty() || binding.confirmPassword.text!!.isEmpty()) {
                MGToast.showToast(context, "Fill all of the fields!")
                return@setOnClickListener
            }
            // Compares the string contents, so "abc" against "abd" stops here with a toast and no
            // request.
            if (binding.newPassword.text.toString() != binding.confirmPassword.text.toString()) {
                MGToast.showToast(context, "The passwords are not the same!")
                return@setOnClickListener
            }
            val requestData = JSONObject()
            // The server gets the new password twice; the check above has already ensured the
            // confirmation equals it.
            requestData.put("password", binding.newPassword.text)
            requestData.put("password2", binding.newPassword.text)
            // The JSON text becomes the request body, sent as application/json.
            val body = RequestBody.create(MediaType.parse("application/json"), requestData.toString())
            val call = Helper.getApiServiceV2().changePasswordV2(body)
            // The dialog is shown before enqueue, and every callback path below dismisses it.
            loading.show(context)
            call.enqueue(object : Callback<TokenData> {
                override fun onResponse(call: Call<TokenData>, response: Response<TokenData>) {
                    if (response.isSuccessful) {
                        loading.dismiss()
                        if (!isAdded) return
                        // Saves the new token as "Bearer:" plus the token, encoded in Base64
                        // without line breaks. For the token "abc", the string "Bearer:abc" is
                        // encoded.
                        Hawk.put("token", Base64.encodeToString(("Bearer:" + response.body()!!.token).toByteArray(Charsets.UTF_8), Base64.NO_WRAP).trim())
                        // Also keeps the token without the prefix or encoding under "tokenRaw".
                        Hawk.put("tokenRaw", "" + response.body()!!.token)
                        // Clearing both fields after success stops the same values from being sent
                        // again by accident.
                        binding.newPassword.setText("")
                        binding.confirmPassword.setText("")
                        MGToast.showToast(context, "Password changed successfully")
                    } else {
                        loading.dismiss()
                        // Error responses are expected to be a JSON body with a "message" field;
                        // any other body shows a general message.
                        try {
                            // A null error body throws here too, so it falls into the catch and
                            // shows the general message.
                            val jObjError = JSONObject(response.errorBody()!!.string())
                            MGToast.showToast(context, jObjError.getString("message"))
                        } catch (e: Exception) {
                            MGToast.showToast(context, "Error while processing the request")
                        }
                    }
                }

                // Runs when no HTTP response arrived, for example on a network error, so there is
                // no server message to show.
                override fun onFailure(call: Call<TokenData>, t: Throwable) {
                    loading.dismiss()
                    if (!isAdded) return
                    MGToast.showToast(context, "Error while changing the password")
                }
            })
        }

        // Delete account button click listener
        binding.deleteAccountButton.setOnClickListener {
            // The confirmation dialog asks for the password, masks the input and offers Delete and
            // Cancel.
            val dialog = MaterialDialog(requireContext())
                .cornerRadius(16f)
                .title(text = "Delete account")
                .message(text = "Enter your password to confirm")
                .input(hint = "Enter password", inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .positiveButton(text = "Delete")
            // Replaces the default handler so the dialog stays open while deleting
            dialog.getActionButton(WhichButton.POSITIVE).setOnClickListener {
                // The field is not checked here, so an empty field is sent as an empty password.
                deleteAccount(dialog.getInputField().text.toString())
            }
            dialog.negativeButton(text = "Cancel")
            dialog.show()
        }

        // Logout button click listener
        binding.logoutButton.setOnClickListener {
            // Both callbacks below do the same work, so the local session ends whether the server
            // call succeeds or fails.
            val logoutCall = Helper.getApiServiceV2().logoutV2()
            loading.show(context)
            logoutCall.enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    loading.dismiss()
                    if (!isAdded) return
                    // Removes every key Hawk holds, including "profile", "token" and "tokenRaw".
                    Hawk.deleteAll()
                    val intent = Intent(requireContext(), LoginActivity::class.java)
                    startActivity(intent)
                    // Finishing the host activity keeps the back button from returning to the
                    // logged-in screens.
                    requireActivity().finish()
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    loading.dismiss()
                    if (!isAdded) return
                    Hawk.deleteAll()
                    val intent = Intent(requireContext(), LoginActivity::class.java)
                    startActivity(intent)
                    requireActivity().finish()
                }
            })
        }
    }

    /**
     * Sends the password as JSON to the delete endpoint behind a separate progress dialog. The
     * confirmation dialog that called it is not dismissed here.
     */
    private fun deleteAccount(passwordString: String) {
        val loading = MGProgressDialog()
        val requestData = JSONObject()
        requestData.put("password", passwordString)
        val body = RequestBody.create(MediaType.parse("application/json"), requestData.toString())
        val call = Helper.getApiServiceV2().deleteUserAccountV2(body)
        loading.show(context)
        call.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                loading.dismiss()
                // Also checks activity, because the success path casts it to HomeActivity.
                if (!isAdded || activity == null) return
                if (response.isSuccessful) {
                    (activity as? HomeActivity)?.forceLogout()
                    // Shown after forceLogout is called. If the host is not a HomeActivity, the
                    // safe cast skips the logout and only this toast appears.
                    MGToast.showToast(context, "Account deleted successfully")
                } else {
                    try {
                        // Error bodies are handled as in the password change: the "message" field,
                        // or the general text if parsing fails.
                        val jObjError = JSONObject(response.errorBody()!!.string())
                        MGToast.showToast(context, jObjError.getString("message"))
                    } catch (e: Exception) {
                        MGToast.showToast(context, "Error while processing the request")
                    }
                }
            }

            // A failure without a response leaves the account and the stored data unchanged and
            // only shows a toast.
            override fun onFailure(call: Call<Void>, t: Throwable) {
                loading.dismiss()
                if (!isAdded) return
                MGToast.showToast(context, "Error while deleting account")
            }
        })
    }
}
