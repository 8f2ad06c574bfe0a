// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components), which is
// not served here. The app only switches it off; it has no text, so nothing is drawn for it.
package com.github.mikephil.charting.components

class Description {
    var isEnabled = true
}
