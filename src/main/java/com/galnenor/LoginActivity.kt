/*
 * Runs the sign-in screen: one activity switches between login, registration and password-reset
 * panels, and sends each form as a JSON body through Helper.getApiServiceV2(). Email login and
 * Google sign-in share one callback, which stores the returned token in Hawk and then fetches the
 * profile. Only a confirmed profile leads on to HomeActivity. A stored "token" key makes onCreate
 * go straight to HomeActivity. All requests share one progress dialog, shown before each enqueue
 * and dismissed first in every callback, and server errors are read from a JSON "message" field
 * with a generic toast as fallback.
 */
package com.galnenor

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.galnenor.databinding.ActivityLoginBinding
import com.galnenor.helpers.AppConstant
import com.galnenor.helpers.Helper
import com.galnenor.helpers.MGProgressDialog
import com.galnenor.helpers.MGToast
import com.galnenor.objects.TokenData
import com.galnenor.objects.UserProfile
import com.orhanobut.hawk.Hawk
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : AppCompatActivity() {
    /**
     * Set in onCreate before setupLayout wires the listeners; since it is lateinit, any read
     * before that throws.
     */
    private lateinit var binding: ActivityLoginBinding
    /**
     * Built in onCreate with options that ask for an ID token and the e-mail address;
     * signInWithGoogle reads its sign-in intent.
     */
    lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Starts true and is cleared only by a successful response in loginCallback. The registration
     * callback shows the activation dialog only while it is still true, so after a successful
     * login in this activity instance a later registration skips the dialog.
     */
    var activationRequired = true
    /**
     * One dialog serves every request here, so each call shows it right before enqueue and each
     * callback dismisses it before doing anything else.
     */
    private val progressDialog: MGProgressDialog = MGProgressDialog()

    /**
     * The three panels of the screen; changeLayout maps each one to which panel is visible and
     * which tab looks selected.
     */
    enum class Layout {
        Login,
        Register,
        Forgot
    }

    override fun attachBaseContext(newBase: Context?) {
        // Ignore the system font scale
        val override = Configuration(newBase?.resources?.getConfiguration())
        override.fontScale = 1.0f
        applyOverrideConfiguration(override)
        super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A stored token counts as a finished login, and only confirmed users keep one.
        // openMainActivity finishes this activity, but the rest of onCreate still runs.
        if(Hawk.contains("token"))
            openMainActivity()

        window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.colorPrimaryDark)
        // The ID token is requested for this server client id, and authWithGoogle forwards it to
        // the backend.
        val Google_SERVER_ID = getString(R.string.google_server_client_id)
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(Google_SERVER_ID)
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        setupLayout()
    }

    private fun setupLayout() {
        // Tab and forgot-password clicks only swap panels, while the three action buttons start
        // network requests. registerUser later clicks the login tab through performClick, which
        // depends on this listener being set.
        binding.loginTab.setOnClickListener {
            changeLayout(Layout.Login)
        }
        binding.registerTab.setOnClickListener {
            changeLayout(Layout.Register)
        }
        binding.forgotPasswordButton.setOnClickListener {
            changeLayout(Layout.Forgot)
        }
        binding.loginButton.setOnClickListener {
            loginUser()
        }
        binding.registerButton.setOnClickListener {
            registerUser()
        }
        binding.forgotButton.setOnClickListener {
            forgotPassword()
        }
        binding.visitWebsiteButton.setOnClickListener {
            val urlIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://app-website.example/")
            )
            startActivity(urlIntent)
        }
        binding.googleSignIn.setOnClickListener {
            signInWithGoogle()
        }
    }

    private fun changeLayout(layout: Layout){
        // Each branch makes exactly one panel VISIBLE and sets the other two to GONE, so hidden
        // panels take no space. The chosen tab gets full alpha and the tab_selected background.
        // Forgot has no tab of its own, so both tabs are dimmed to 0.8 with no background.
        when(layout) {
            Layout.Login -> {
                binding.loginTab.alpha = 1.0f
                binding.loginTab.background = ContextCompat.getDrawable(
                    applicationContext,
                    R.drawable.tab_selected
                )
                binding.registerTab.alpha = 0.8f
                binding.registerTab.background = null
                binding.loginLayout.visibility = View.VISIBLE
                binding.registerLayout.visibility = View.GONE
                binding.forgotPasswordLayout.visibility = View.GONE
            }
            Layout.Register -> {
                binding.loginTab.alpha = 0.8f
                binding.loginTab.background = null
                binding.registerTab.alpha = 1.0f
                binding.registerTab.background = ContextCompat.getDrawable(
                    applicationContext,
                    R.drawable.tab_selected
                )
                binding.loginLayout.visibility = View.GONE
                binding.registerLayout.visibility = View.VISIBLE
                binding.forgotPasswordLayout.visibility = View.GONE
            }
            Layout.Forgot -> {
                binding.loginTab.alpha = 0.8f
                binding.loginTab.background = null
                binding.registerTab.alpha = 0.8f
                binding.registerTab.background = null
                binding.loginLayout.visibility = View.GONE
                binding.registerLayout.visibility = View.GONE
                binding.forgotPasswordLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shared by email login and authWithGoogle, which both post to loginV2 with different bodies.
     * On success it stores the token in two forms and chains to getProfile; this screen is left
     * only from the profile callback.
     */
    private val loginCallback = object : Callback<TokenData> {

        override fun onResponse(
            call: Call<TokenData>,
            response: Response<TokenData>
        ) {
            progressDialog.dismiss()
            if(response.isSuccessful) {
                activationRequired = false
                // Stored as Base64 of "Bearer:" plus the token, with NO_WRAP so no line breaks are
                // inserted. For example, token "abc" gives 10 input bytes and 16 Base64 characters
                // ending in "==". The "tokenRaw" key keeps the plain value.
                Hawk.put(
                    "token",
                    Base64.encodeToString(
                        "Bearer:${response.body()!!.token}".toByteArray(),
                        Base64.NO_WRAP
                    ).trim()
                )
                Hawk.put(
                    "tokenRaw",
                    response.body()!!.token.toString())
                // Called only after both keys are written, so the token is already in Hawk when
                // the profile request starts.
                getProfile()
            } else{
                try {
                    // The error body can be read only once. A null body, non-JSON text or a
                    // missing "message" key all throw here and fall through to the generic toast.
                    val jObjError = JSONObject(response.errorBody()!!.string())
                    MGToast.showToast(this@LoginActivity, jObjError.getString("message"))
                } catch (e: Exception) {
                    MGToast.showToast(this@LoginActivity, "Error while processing the request")
                }
            }
        }

        // A network failure only closes the dialog; no toast is shown.
        override fun onFailure(call: Call<TokenData>, t: Throwable) {
            progressDialog.dismiss()
        }

    }

    private fun loginUser(){
        // Only emptiness is checked here before the request is sent.
        if(binding.loginEmail.text.isNotEmpty() && binding.loginPassword.text.isNotEmpty()){
            val json = JSONObject()
            // The field text is put into the JSON as it stands, and the whole object is sent as an
            // application/json body.
            json.put("email", binding.loginEmail.text)
            json.put("password", binding.loginPassword.text)
            val requestBody: RequestBody = RequestBody.create(
                MediaType.parse("application/json"),
                json.toString())

            val call = Helper.getApiServiceV2().loginV2(requestBody)
            progressDialog.show(this, "Please wait...")
            call.enqueue(loginCallback)
        } else
            MGToast.showToast(this, "Fill your email and password")
    }

    private fun getProfile(){
        Hawk.contains("fbToken")

        // The progress dialog that loginCallback just dismissed is shown again for this second
        // request.
        val call = Helper.getApiServiceV2().getUserProfileV2()
        progressDialog.show(this, "Please wait...")
        call.enqueue(object : Callback<UserProfile> {

            override fun onResponse(
                call: Call<UserProfile>,
                response: Response<UserProfile>
            ) {
                progressDialog.dismiss()
                if(response.isSuccessful) {
                    Hawk.put(
                        "profile",
                        response.body()!!
                    )
                    // The profile is always cached on success, but the home screen opens only when
                    // the e-mail is confirmed. Otherwise the user stays on the login screen, and the
                    // token is dropped so that the next start does not skip the login either.
                    if(response.body()!!.email_confirmed) {
                        // profileActivated is written only on this confirmed path; the unconfirmed
                        // branch leaves it untouched.
                        Hawk.put("profileActivated", true)
                        openMainActivity()
                    } else
                        Hawk.delete("token")
                } else{
                    try {
                        val jObjError = JSONObject(response.errorBody()!!.string())
                        MGToast.showToast(this@LoginActivity, jObjError.getString("message"))
                    } catch (e: Exception) {
                        MGToast.showToast(this@LoginActivity, "Error while processing the request")
                    }
                }
            }

            override fun onFailure(call: Call<UserProfile>, t: Throwable) {
                progressDialog.dismiss()
            }

        })
    }

    private fun registerUser(){
        // All three fields must be non-empty. The password and its confirmation must then match as
        // strings before any request is made; a mismatch returns early with a toast.
        if(binding.registerEmail.text.isNotEmpty() && binding.registerPassword.text.isNotEmpty() && binding.registerConfirmPassword.text.isNotEmpty()){
            if(binding.registerPassword.text.toString() != binding.registerConfirmPassword.text.toString()) {
                MGToast.showToast(this, "The passwords are not the same!")
                return
            }
            val json = JSONObject()
            json.put("email", binding.registerEmail.text)
            json.put("password", binding.registerPassword.text)
            val requestBody: RequestBody = RequestBody.create(
                MediaType.parse("application/json"),
                json.toString())

            val call = Helper.getApiServiceV2().registerV2(requestBody)
            progressDialog.show(this, "Please wait...")
            call.enqueue(object : Callback<TokenData> {

                override fun onResponse(
                    call: Call<TokenData>,
                    response: Response<TokenData>
                ) {
                    progressDialog.dismiss()
                    // The returned TokenData is not stored, so registration alone never logs the
                    // user in. Instead the login tab is clicked, which runs
                    // changeLayout(Layout.Login) through its listener, and the registered e-mail
                    // and password are copied into the login fields for the user to submit.
                    if(response.isSuccessful) {
                        if(activationRequired)
                            showAccountActivationMessage()
                        binding.loginTab.performClick()
                        binding.loginEmail.setText(binding.registerEmail.text)
                        binding.loginPassword.setText(binding.registerPassword.text)
                    } else{
                        try {
                            val jObjError = JSONObject(response.errorBody()!!.string())
                            MGToast.showToast(this@LoginActivity, jObjError.getString("message"))
                        } catch (e: Exception) {
                            MGToast.showToast(this@LoginActivity, "Error while processing the request")
                        }
                    }
                }

                override fun onFailure(call: Call<TokenData>, t: Throwable) {
                    progressDialog.dismiss()
                }

            })
        } else
            MGToast.showToast(this, "Fill your email and password")
    }

    private fun showAccountActivationMessage(){
        // Cancelable, so Back or a touch outside closes it as well as the Ok button.
        val dialog = MaterialDialog(this)
        dialog.cornerRadius(16f)
        dialog.cancelable(true)
        dialog.message(text = "Your registration is not confirmed! Please, check your e-mail.")
        dialog.positiveButton (text = "Ok", click = {
            dialog.dismiss()
        })
        dialog.show()
        dialog.show()
    }

    private fun forgotPassword(){
        // An empty e-mail stops here with a toast; any other text is sent unchanged.
        if(binding.forgotEmail.text.isEmpty()) {
            MGToast.showToast(this, "Fill your email")
            return
        }
        val json = JSONObject()
        json.put("email", binding.forgotEmail.text)
        val requestBody: RequestBody = RequestBody.create(
            MediaType.parse("application/json"),
            json.toString())

        val call = Helper.getApiServiceV2().lostPasswordV2(requestBody)
        progressDialog.show(this, "Please wait...")
        call.enqueue(object : Callback<Void> {

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                progressDialog.dismiss()
                // On success the user returns to the login panel, and the e-mail stays in the
                // forgot field.
                if(response.isSuccessful){
                    MGToast.showToast(this@LoginActivity, "A recovery link has been sent to your email")
                    changeLayout(Layout.Login)
                } else{
                    try {
                        val jObjError = JSONObject(response.errorBody()!!.string())
                        MGToast.showToast(this@LoginActivity, jObjError.getString("message"))
                    } catch (e: Exception) {
                        MGToast.showToast(this@LoginActivity, "Error while processing the request")
                    }
                }
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                progressDialog.dismiss()
            }

        })
    }


    private fun signInWithGoogle() {
        val signInIntent: Intent = mGoogleSignInClient.signInIntent
        // The request code must match the check in onActivityResult, or the result is ignored.
        startActivityForResult(signInIntent, AppConstant.GOOGLE_SIGN_IN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results with other request codes go only to super. The Google task is built from the
        // returned intent even after a cancel, and handleSignInResult decides what follows.
        if (requestCode == AppConstant.GOOGLE_SIGN_IN){
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    private fun handleSignInResult(data: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, and that case
            // ends in the empty catch with no request. A null idToken also ends here without a
            // call.
            val account = data.getResult(ApiException::class.java)
            val id = account.idToken
            if (id != null)
                authWithGoogle(id)
        } catch (e: ApiException) {
        }
    }

    /**
     * Sends the Google ID token instead of an e-mail and password to the same loginV2 endpoint,
     * and reuses loginCallback. Token storage, the profile check and navigation are therefore the
     * same as for email login.
     */
    private fun authWithGoogle(idToken: String) {
        val json = JSONObject()
        json.put("id_token", idToken)
        val requestBody: RequestBody = RequestBody.create(
            MediaType.parse("application/json"),
            json.toString())

        val call = Helper.getApiServiceV2().loginV2(requestBody)
        progressDialog.show(this, "Please wait...")
        call.enqueue(loginCallback)
    }

    /**
     * finish removes this screen from the back stack, so Back from HomeActivity does not return to
     * the login form.
     */
    private fun openMainActivity() {
        val intent = Intent(this, HomeActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Follows the same start-then-finish pattern as openMainActivity, but targets SetupActivity.
     */
    private fun openSetupActivity() {
        val intent = Intent(this, SetupActivity::class.java)
        startActivity(intent)
        finish()
    }
}
