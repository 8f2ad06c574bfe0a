// Stand-in for ImagePicker's IndicatorType (com.nguyenhoanglam.imagepicker.model), which is not
// served here: how the library's own grid marks a selected image. The stand-in picks through the
// system's chooser, so the setting is only kept in the config.
package com.nguyenhoanglam.imagepicker.model

enum class IndicatorType { CHECK_MARK }
