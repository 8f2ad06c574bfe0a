// Stand-in for Android-PickerView's OptionsPickerBuilder (com.bigkoo.pickerview.builder), which
// is not served here: collects the look the app sets (title bar colour, button colours, the first
// list's label, typeface; the library's defaults otherwise) and builds the options picker.
package com.bigkoo.pickerview.builder

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

class OptionsPickerBuilder(private val context: Context?, internal val listener: OnOptionsSelectListener) {
    internal var titleBgColor = Color.rgb(0xF5, 0xF5, 0xF5)
    internal var submitColor = Color.rgb(0x05, 0x7D, 0xFF)
    internal var cancelColor = Color.rgb(0x05, 0x7D, 0xFF)
    internal var label = ""
    internal var typeface: Typeface? = null

    fun setTitleBgColor(color: Int) = apply { titleBgColor = color }

    fun setSubmitColor(color: Int) = apply { submitColor = color }

    fun setCancelColor(color: Int) = apply { cancelColor = color }

    /** Labels shown after each list's items; the picker here has one list, so only the first is used. */
    fun setLabels(label1: String, label2: String, label3: String) = apply { label = label1 }

    fun setTypeface(font: Typeface) = apply { typeface = font }

    fun <T> build(): OptionsPickerView<T> = OptionsPickerView(context!!, this)
}
