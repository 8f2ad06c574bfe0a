// Stand-in for ImagePicker's launcher (com.nguyenhoanglam.imagepicker.ui.imagepicker:
// registerImagePicker and ImagePickerLauncher), which is not served here. Instead of the library's
// own gallery screen it picks one item through the system's chooser (ACTION_GET_CONTENT, images,
// plus videos when the config includes them) as an activity result registered on the fragment,
// and hands the callback a list with the picked item, or an empty list when nothing was picked.
package com.nguyenhoanglam.imagepicker.ui.imagepicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment
import com.nguyenhoanglam.imagepicker.model.Image
import com.nguyenhoanglam.imagepicker.model.ImagePickerConfig

fun Fragment.registerImagePicker(callback: (ArrayList<Image>) -> Unit): ImagePickerLauncher =
    ImagePickerLauncher(registerForActivityResult(PickOne()) { uri ->
        callback(if (uri != null) arrayListOf(Image(uri)) else arrayListOf())
    })

class ImagePickerLauncher(private val launcher: ActivityResultLauncher<ImagePickerConfig>) {
    fun launch(config: ImagePickerConfig) {
        launcher.launch(config)
    }
}

private class PickOne : ActivityResultContract<ImagePickerConfig, Uri?>() {
    override fun createIntent(context: Context, input: ImagePickerConfig): Intent =
        Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).apply {
            if (input.isIncludeVideo) {
                type = "*/*"
                putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
            } else {
                type = "image/*"
            }
        }

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? =
        if (resultCode == Activity.RESULT_OK) intent?.data else null
}
