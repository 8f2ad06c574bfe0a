// Stand-in for ImagePicker's Image (com.nguyenhoanglam.imagepicker.model), which is not served
// here: a picked item, by its content uri.
package com.nguyenhoanglam.imagepicker.model

import android.net.Uri

class Image(val uri: Uri)
