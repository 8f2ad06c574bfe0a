// Stand-in for ImagePicker's ImagePickerConfig (com.nguyenhoanglam.imagepicker.model), which is
// not served here. The stand-in's pick (one item through the system's chooser) uses isIncludeVideo
// to offer videos too; the settings of the library's own screen (folders, camera tile, indicator,
// messages, maximum count) are kept only.
package com.nguyenhoanglam.imagepicker.model

class ImagePickerConfig(
    val isFolderMode: Boolean,
    val isIncludeVideo: Boolean,
    val isShowCamera: Boolean,
    val fixIndicatorType: IndicatorType,
    val maxSize: Int,
    val customMessage: CustomMessage
)
