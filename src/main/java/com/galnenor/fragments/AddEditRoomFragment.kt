/*
 * A fragment screen that creates a room or, when its type argument is 3, edits an existing one. In
 * edit mode it can also rename the room, change its picture, delete it and manage the emails it is
 * shared with. newInstance packs the arguments, onViewCreated copies them into fields, and
 * setupLayout shows or hides controls and wires the buttons by type. Every server call shows an
 * MGProgressDialog and dismisses it in both onResponse and onFailure. A create or rename may be
 * followed by uploadPicture, and then by proceed, which either goes back or opens SetupActivity
 * for the room.
 */
package com.galnenor.fragments

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.galnenor.HomeActivity
import com.galnenor.R
import com.galnenor.SetupActivity
import com.galnenor.adapters.RoomSharedAdapter
import com.galnenor.adapters.RoomsPagerAdapter
import com.galnenor.databinding.FragmentAddEditRoomBinding
import com.galnenor.helpers.Helper
import com.galnenor.helpers.MGProgressDialog
import com.galnenor.helpers.MGToast
import com.galnenor.helpers.RealPathUtil
import com.galnenor.objects.Room
import com.galnenor.objects.RoomShared
import com.nguyenhoanglam.imagepicker.model.CustomMessage
import com.nguyenhoanglam.imagepicker.model.ImagePickerConfig
import com.nguyenhoanglam.imagepicker.model.IndicatorType
import com.nguyenhoanglam.imagepicker.ui.imagepicker.registerImagePicker

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.ArrayList

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddEditRoomFragment : Fragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView; it is cleared so the
     * destroyed view hierarchy is not kept alive.
     */
    private var _binding: FragmentAddEditRoomBinding? = null

    /**
     * Throws if read while _binding is null, which is why the network callbacks return early once
     * the fragment is no longer added.
     */
    private val binding get() = _binding!!

    /**
     * Index of this room's page in the rooms pager; deleteRoom uses it to remove the page after a
     * successful delete.
     */
    var position: Int? = null
    var roomId: Int? = null
    var roomName: String? = null
    /**
     * Holds the room's existing image URI from the arguments, or the URI picked in the image
     * picker; uploadPicture reads the file behind it.
     */
    var roomImage: Uri? = null
    var isShared: Boolean = false

    /**
     * Value 3 selects edit mode in setupLayout; in proceed, values 1 and 3 go back and any other
     * value opens SetupActivity.
     */
    private var type: Int = 0
    /**
     * Set to true when a picture is picked and to false after a successful upload; renameRoom
     * uploads the picture only while it is true.
     */
    var imageChanged: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentAddEditRoomBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let { type = it.getInt("type") }
        arguments?.let { position = it.getInt("position") }
        // Bundle.getInt returns 0 for a missing key, so when arguments exist but newInstance got a
        // null roomId or position, the field becomes 0 rather than staying null.
        arguments?.let { roomId = it.getInt("roomId") }
        arguments?.getString("roomName")?.let { roomName = it }
        arguments?.getString("roomImage")?.let { roomImage = it.toUri() }
        arguments?.let { isShared = it.getBoolean("isShared") }

        setupLayout()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    fun removeItemFromAdapter(position: Int) {
        // Is null when the activity does not implement RoomsPagerAdapterProvider, in which case
        // the removal below does nothing.
        val roomsPagerAdapter = (this.activity as? RoomsPagerAdapter.RoomsPagerAdapterProvider)?.getRoomsPagerAdapter()
        this.activity?.runOnUiThread { roomsPagerAdapter?.removeItem(position) }
    }

    private fun setupLayout() {

        // The chooser opens only when both storage read and camera permission are granted.
        // Otherwise three permissions are requested with code 1001 through the activity, so the
        // result is delivered to the activity's permission callback.
        binding.addPictureButton.setOnClickListener {
            val context = requireContext()
            val hasStoragePermission = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
            val hasCameraPermission = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
            if (hasStoragePermission && hasCameraPermission) {
                showImageFileChooser()
            } else {
                ActivityCompat.requestPermissions(
                    requireActivity(), arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    ), 1001
                )
            }
        }

        // Type 3 edits an existing room
        if (type == 3) {
            // fetchRoom loads the server's current image into the same view that the roomImage
            // argument is loaded into below; whichever Glide load finishes last is the one shown.
            fetchRoom()
            // The top menu and delete button belong to the activity layout, and this fragment
            // makes them visible only in edit mode.
            requireActivity().findViewById<View>(R.id.topRightMenu).visibility = View.VISIBLE
            requireActivity().findViewById<ImageView>(R.id.topDeleteButton).visibility =
                View.VISIBLE
            requireActivity().findViewById<ImageView>(R.id.topDeleteButton).setOnClickListener {
                MaterialDialog(requireContext()).show {
                    this.cornerRadius(16f)
                    message(text = "Are you sure you want to delete this room?")
                    // Only the positive button triggers deleteRoom; Cancel just closes the dialog.
                    positiveButton(text = "Delete") { deleteRoom() }
                    negativeButton(text = "Cancel")
                }.show()
            }
            this.binding.title.setText("Room settings")
            this.binding.roomName.setText(roomName)
            this.binding.showRoomName.visibility = View.GONE
            if (roomImage != null) {
                this@AddEditRoomFragment.context?.let {
                    Glide.with(it).load(roomImage)
                        .into(this.binding.roomImage)
                }
            }
            this.binding.addRoomButton.setText("Save")
            // The shares section stays in its current state until getRoomShares succeeds, because
            // fillRoomShares is what makes it visible.
            getRoomShares()
        } else {
            binding.roomSharesLayout.visibility = View.GONE
        }

        binding.addRoomButton.setOnClickListener {
            // Only an empty name is rejected; a name made only of spaces, such as "  ", passes and
            // is sent to the server.
            if (this.binding.roomName.text.toString().isEmpty()) {
                MGToast.showToast(context, "Room name is empty!")
                return@setOnClickListener
            }
            if (type != 3) {
                createRoom(binding.roomName.text.toString())
            } else {
                renameRoom(binding.roomName.text.toString())
            }
        }
    }

    /**
     * Does nothing when roomId is null. On a successful response the share list goes to
     * fillRoomShares, and body()!! throws if that response has no body. Unsuccessful responses and
     * failures only dismiss the dialog.
     */
    fun getRoomShares() {
        val mgProgressDialog = MGProgressDialog()
        this.roomId?.let {
            val call = Helper.getApiServiceV2().getRoomSharedEmails(it)
            mgProgressDialog.show(context)
            call.enqueue(object : Callback<RoomShared> {
                override fun onResponse(call: Call<RoomShared>, response: Response<RoomShared>) {
                    mgProgressDialog.dismiss()
                    // The response can arrive after the user has left the screen; returning here
                    // keeps the code from touching a binding that is already null.
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        fillRoomShares(response.body()!!.shares)
                    }
                }

                override fun onFailure(call: Call<RoomShared>, t: Throwable) {
                    mgProgressDialog.dismiss()
                }

            })
        }
    }

    /**
     * The cast requires shares to be a non-null ArrayList; a null list throws here. Each refresh
     * builds a new adapter and replaces the share button listener, so repeated refreshes do not
     * stack listeners.
     */
    fun fillRoomShares(roomShared: List<String>?) {
        binding.roomSharedRv.layoutManager = LinearLayoutManager(context)
        binding.roomSharedRv.adapter = context?.let {
            RoomSharedAdapter(
                roomShared as ArrayList<String>,
                it, this
            )
        }
        // The share button is wired only here, so sharing becomes possible only after the first
        // successful share list fetch.
        binding.shareWithAnotherUserButton.setOnClickListener {
            if (binding.shareUserEmail.text.isNotEmpty()) {
                shareRoomWithUser(binding.shareUserEmail.text.toString())
            } else {
                MGToast.showToast(context, "Email Address is empty!")
            }
        }
        binding.roomSharesLayout.visibility = View.VISIBLE
    }

    /**
     * Sends {"email": email} to createRoomShare through the non-shared API service, whatever
     * isShared is. On success it clears the email field and fetches the list again so the new
     * address appears.
     */
    private fun shareRoomWithUser(email: String) {
        val mgProgressDialog = MGProgressDialog()
        val json = JSONObject()
        json.put("email", email)
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json"), json.toString()
        )
        this.roomId?.let {
            val call = Helper.getApiServiceV2().createRoomShare(it, body)
            mgProgressDialog.show(context)
            call.enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    mgProgressDialog.dismiss()
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        MGToast.showToast(context, "Room share invitation sent")
                        binding.shareUserEmail.text.clear()
                        getRoomShares()
                    } else {
                        // Error bodies are expected to be JSON with a "message" field; a non-JSON
                        // body or a missing key shows a general message.
                        try {
                            val errJson = JSONObject(response.errorBody()!!.string())
                            MGToast.showToast(context, errJson.getString("message"))
                        } catch (e: Exception) {
                            MGToast.showToast(context, "Error while processing the request")
                        }
                    }
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    mgProgressDialog.dismiss()
                }
            })
        }
    }

    /**
     * Mirrors shareRoomWithUser with the same JSON body, but calls removeRoomShare and shows a
     * different toast; on success the list is fetched again so the removed address disappears.
     */
    fun removeRoomSharedEmail(email: String) {
        val mgProgressDialog = MGProgressDialog()
        val json = JSONObject()
        json.put("email", email)
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json"), json.toString()
        )
        this.roomId?.let {
            val call = Helper.getApiServiceV2().removeRoomShare(it, body)
            mgProgressDialog.show(context)
            call.enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    mgProgressDialog.dismiss()
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        MGToast.showToast(context, "Room share removed successfully")
                        getRoomShares()
                    } else {
                        try {
                            val errJson = JSONObject(response.errorBody()!!.string())
                            MGToast.showToast(context, errJson.getString("message"))
                        } catch (e: Exception) {
                            MGToast.showToast(context, "Error while processing the request")
                        }
                    }
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    mgProgressDialog.dismiss()
                }
            })
        }
    }

    /**
     * roomId!! throws when no room id is set. The shared API service is used when isShared is
     * true. Only the image from the response is used, since the name field was filled from the
     * arguments.
     */
    private fun fetchRoom() {
        val mgProgressDialog = MGProgressDialog()
        val call = if (this.isShared) Helper.getApiServiceV2Shared().getRoomV2(this.roomId!!)
        else Helper.getApiServiceV2().getRoomV2(this.roomId!!)
        mgProgressDialog.show(context)
        call.enqueue(object : Callback<Room> {
            override fun onResponse(call: Call<Room>, response: Response<Room>) {
                mgProgressDialog.dismiss()
                if (!isAdded) return
                if (response.isSuccessful) {
                    if (response.body()!!.image != null) {
                        this@AddEditRoomFragment.context?.let {
                            Glide.with(it).load(response.body()!!.image!!.url)
                                .into(this@AddEditRoomFragment.binding.roomImage)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<Room>, t: Throwable) {
                mgProgressDialog.dismiss()
            }
        })
    }

    /**
     * Posts {"name": name} and takes the new room's id from the response body. The picture is
     * uploaded before proceed only when roomImage is set; a network failure leaves the user on
     * this screen.
     */
    private fun createRoom(name: String) {
        val mgProgressDialog = MGProgressDialog()
        val json = JSONObject()
        json.put("name", name)
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json"), json.toString()
        )
        val call = Helper.getApiServiceV2().createRoomV2(body)
        mgProgressDialog.show(context)
        call.enqueue(object : Callback<Room> {
            override fun onResponse(call: Call<Room>, response: Response<Room>) {
                mgProgressDialog.dismiss()
                if (!isAdded) return
                if (response.isSuccessful) {
                    if (roomImage != null) {
                        uploadPicture(response.body()!!.id)
                    } else {
                        proceed(response.body()!!.id)
                    }
                } else {
                    try {
                        val errJson = JSONObject(response.errorBody()!!.string())
                        MGToast.showToast(context, errJson.getString("message"))
                    } catch (e: Exception) {
                        MGToast.showToast(context, "Error while processing the request")
                    }
                }
            }

            override fun onFailure(call: Call<Room>, t: Throwable) {
                mgProgressDialog.dismiss()
            }
        })
    }

    /**
     * Unlike fetchRoom, roomId is passed without a non-null assertion. After a successful rename,
     * neither the upload nor proceed runs when roomId is null, so the screen stays open.
     */
    private fun renameRoom(name: String) {
        val mgProgressDialog = MGProgressDialog()
        val json = JSONObject()
        json.put("name", name)
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json"), json.toString()
        )
        val call = if (this.isShared) Helper.getApiServiceV2Shared()
            .renameRoomV2(this.roomId, body) else
            Helper.getApiServiceV2().renameRoomV2(this.roomId, body)
        mgProgressDialog.show(context)
        call.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                mgProgressDialog.dismiss()
                if (!isAdded) return
                if (response.isSuccessful) {
                    MGToast.showToast(context, "Room settings saved")
                    if (imageChanged) {
                        this@AddEditRoomFragment.roomId?.let { uploadPicture(it) }
                    } else {
                        this@AddEditRoomFragment.roomId?.let { proceed(it) }
                    }
                } else {
                    try {
                        val errJson = JSONObject(response.errorBody()!!.string())
                        MGToast.showToast(context, errJson.getString("message"))
                    } catch (e: Exception) {
                        MGToast.showToast(context, "Error while processing the request")
                    }
                }
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                mgProgressDialog.dismiss()
            }
        })
    }

    /**
     * Resolves roomImage to a file path, decodes it, re-encodes it as JPEG at quality 100 and
     * sends it Base64-encoded under "image". Whatever the outcome, proceed runs as long as context
     * is non-null; with a null context nothing happens.
     */
    fun uploadPicture(roomId: Int) {
        val mgProgressDialog = MGProgressDialog()
        val context = this.context
        if (context != null) {
            // Null when roomImage is null or cannot be resolved; a null realPath proceeds without
            // the picture, like a missing file below.
            val realPath = this.roomImage?.let { RealPathUtil.getRealPath(context, it) }
            if (realPath != null) {
                val file = File(realPath)
                if (file.exists()) {
                    val out = ByteArrayOutputStream()
                    // A file that exists but cannot be decoded, such as a video, proceeds without
                    // the picture.
                    val image = BitmapFactory.decodeFile(realPath) ?: return this.proceed(roomId)
                    // Any decodable format, including PNG, is re-encoded as JPEG, so the uploaded
                    // bytes can differ in size and format from the picked file.
                    image.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    val imageBytes = out.toByteArray()
                    // Base64.DEFAULT adds a line break after every 76 output characters. For
                    // example, 300,000 JPEG bytes become 400,000 characters plus about 5,264 line
                    // breaks, which JSONObject then writes as escaped \n sequences.
                    val imageString: String = Base64.encodeToString(imageBytes, Base64.DEFAULT)
                    val json = JSONObject()
                    json.put("image", imageString)
                    val body: RequestBody = RequestBody.create(
                        MediaType.parse("application/json"), json.toString()
                    )
                    val call =
                        if (this.isShared) Helper.getApiServiceV2Shared()
                            .uploadRoomImageV2(roomId, body) else
                            Helper.getApiServiceV2().uploadRoomImageV2(roomId, body)
                    // The dialog is shown only once a request is ready to send, so the early-exit
                    // paths above never leave a dialog open.
                    mgProgressDialog.show(context, "Uploading ...")
                    call.enqueue(object : Callback<Void> {
                        override fun onResponse(call: Call<Void>, response: Response<Void>) {
                            mgProgressDialog.dismiss()
                            if (!isAdded) return
                            if (response.isSuccessful) {
                                // imageChanged is cleared only on success, so after a failed
                                // upload it stays true.
                                imageChanged = false
                            } else {
                                try {
                                    val errJson = JSONObject(response.errorBody()!!.string())
                                    MGToast.showToast(this@AddEditRoomFragment.context, errJson.getString("message"))
                                } catch (e: Exception) {
                                    MGToast.showToast(this@AddEditRoomFragment.context, "Error while processing the request")
                                }
                            }
                            // Runs after both success and error responses, so a rejected upload
                            // still leaves the screen after the error toast.
                            proceed(roomId)
                        }

                        override fun onFailure(call: Call<Void>, t: Throwable) {
                            mgProgressDialog.dismiss()
                            proceed(roomId)
                        }
                    })
                } else {
                    // A resolved path whose file is missing still proceeds, without the picture
                    this.proceed(roomId)
                }
            } else this.proceed(roomId)
        }
    }


    /**
     * Does nothing when roomId is null. On success it first goes back through HomeActivity and
     * then removes the page at position from the pager adapter; an error response shows the server
     * message and keeps the screen open.
     */
    fun deleteRoom() {
        val mgProgressDialog = MGProgressDialog()
        if (this.roomId != null) {
            val call =
                if (this.isShared) Helper.getApiServiceV2Shared()
                    .deleteRoomV2(this.roomId!!) else
                    Helper.getApiServiceV2().deleteRoomV2(this.roomId!!)
            mgProgressDialog.show(context)
            call.enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    mgProgressDialog.dismiss()
                    // The activity is checked as well as isAdded because both the back press and
                    // the adapter lookup go through it.
                    if (!isAdded || this@AddEditRoomFragment.activity == null) return
                    if (response.isSuccessful) {
                        (this@AddEditRoomFragment.activity as? HomeActivity)?.onBackPressed()
                        this@AddEditRoomFragment.position?.let {
                            this@AddEditRoomFragment.removeItemFromAdapter(
                                it
                            )
                        }
                    } else {
                        try {
                            val errJson = JSONObject(response.errorBody()!!.string())
                            MGToast.showToast(this@AddEditRoomFragment.context, errJson.getString("message"))
                        } catch (e: Exception) {
                            MGToast.showToast(this@AddEditRoomFragment.context, "Error while processing the request")
                        }
                    }
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    mgProgressDialog.dismiss()
                }
            })
        }
    }

    /**
     * Returns at once when detached, which also protects requireContext in openSetupActivity.
     * Types 1 and 3 simply go back. Other types start SetupActivity for the room, switch the home
     * menu, and pop this fragment immediately.
     */
    fun proceed(roomId: Int) {

        if (this.activity == null) return
        // The cast makes the back press, menu update and pop happen only when hosted by
        // HomeActivity, while openSetupActivity still runs with any host.
        val activity = (this.activity as? HomeActivity)

        if (type == 1 || type == 3) {
            activity?.onBackPressed()
        } else {
            openSetupActivity(roomId)
            activity?.updateMenu(HomeActivity.HomeFragment.Home)
            activity?.supportFragmentManager?.popBackStackImmediate()
        }
    }

    private fun openSetupActivity(roomId: Int) {
        // SetupActivity receives the room id as an Int extra named "roomId".
        val intent = Intent(requireContext(), SetupActivity::class.java)
        intent.putExtra("roomId", roomId)
        startActivity(intent)
    }

    /**
     * Registered in a property initializer, so the launcher exists before the fragment is started,
     * as the activity result API requires. Only the first selected item is used.
     */
    private val imagePickerLauncher = registerImagePicker { images ->
        if (images.isNotEmpty()) {
            this.roomImage = images[0].uri
            this@AddEditRoomFragment.context?.let {
                Glide.with(it).load(roomImage)
                    .into(this@AddEditRoomFragment.binding.roomImage)
                // Set only when a context is available, so a pick that arrives while the fragment
                // is detached is not marked as a change.
                this.imageChanged = true
            }
            Log.d("Picture", roomImage.toString())
        }
    }

    private fun showImageFileChooser() {
        Log.d("Picture", "Picker invoked")
        // Allows one item, video included, with camera capture and folder browsing; customMessage
        // replaces the picker's default texts for these cases.
        val config = ImagePickerConfig(
            isFolderMode = true,
            isIncludeVideo = true,
            isShowCamera = true,
            fixIndicatorType = IndicatorType.CHECK_MARK,
            maxSize = 1,
            customMessage = CustomMessage(
                selectedImage = "Image already selected.",
                emptyList = "No image found.",
                permissionStorage = "Please allow permission to access photos and media.",
                permissionCamera = "Please allow permission to access camera."
            )
        )
        this.imagePickerLauncher.launch(config)
    }

    companion object {
        @JvmStatic
        fun newInstance(
            type: Int,
            position: Int?,
            roomId: Int?,
            roomName: String?,
            roomImage: String?,
            isShared: Boolean = false
        ): AddEditRoomFragment {
            // A null position, roomId, roomName or roomImage is left out of the bundle, while type
            // and isShared are always written; isShared defaults to false.
            val fragment = AddEditRoomFragment()
            val args = Bundle()
            args.putInt("type", type)
            position?.let { args.putInt("position", it) }
            roomId?.let { args.putInt("roomId", it) }
            roomName?.let { args.putString("roomName", it) }
            roomImage?.let { args.putString("roomImage", it) }
            args.putBoolean("isShared", isShared)
            fragment.arguments = args
            return fragment
        }
    }
}
