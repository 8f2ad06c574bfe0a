// Stand-in for ImagePicker's CustomMessage (com.nguyenhoanglam.imagepicker.model), which is not
// served here: the texts the library's own screen shows. The stand-in picks through the system's
// chooser, which shows its own, so they are only kept in the config.
package com.nguyenhoanglam.imagepicker.model

class CustomMessage(
    val selectedImage: String,
    val emptyList: String,
    val permissionStorage: String,
    val permissionCamera: String
)
