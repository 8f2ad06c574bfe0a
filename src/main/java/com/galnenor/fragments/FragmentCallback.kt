package com.galnenor.fragments

import androidx.fragment.app.Fragment
import com.galnenor.helpers.MGProgressDialog
import com.galnenor.helpers.MGToast
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Base of the callbacks of the fragments' requests. It closes the request's progress dialog first;
 * once the fragment or its view is gone nothing else runs. An error shows the server's "message"
 * (a general one when the body has none), a failed request [failureMessage] when there is one;
 * both then call [onError].
 */
abstract class FragmentCallback<T>(
    private val progressDialog: MGProgressDialog,
    private val fragment: Fragment,
    private val failureMessage: String? = null
) : Callback<T> {
    abstract fun onSuccess(body: T?)

    open fun onError() {}

    override fun onResponse(call: Call<T>, response: Response<T>) {
        // The dialog is dismissed before the lifecycle check, so it closes even when the fragment
        // has gone.
        progressDialog.dismiss()
        // With the view gone, subclasses reading binding would throw, so no outcome is delivered.
        if (!fragment.isAdded || fragment.view == null) return

        if (response.isSuccessful) {
            // The body can be null, for instance for Void responses.
            onSuccess(response.body())
        } else {
            try {
                // A missing error body, invalid JSON or a missing "message" all fall to the
                // general text.
                val jObjError = JSONObject(response.errorBody()!!.string())
                MGToast.showToast(fragment.context, jObjError.getString("message"))
            } catch (e: Exception) {
                MGToast.showToast(fragment.context, "Error while processing the request")
            }
            onError()
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        progressDialog.dismiss()
        if (!fragment.isAdded || fragment.view == null) return
        // Without a failureMessage a failed request shows nothing, but onError still runs.
        failureMessage?.let { MGToast.showToast(fragment.context, it) }
        onError()
    }
}
