// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview.view), which is not
// served here: a dialog (layout pickerview_options in stubs/res) with a title bar holding
// btnCancel and btnSubmit over a single-choice list of the options, each followed by the label.
// The preselected index is checked; confirm calls the listener with the checked index and closes,
// cancel just closes.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.galnenor.R

class OptionsPickerView<T>(private val context: Context, private val options: OptionsPickerBuilder) {
    private val contentView: View = LayoutInflater.from(context).inflate(R.layout.pickerview_options, null)
    private val list: ListView = contentView.findViewById(R.id.options1)
    private val dialog = Dialog(context)
    private var selected = 0

    init {
        contentView.findViewById<View>(R.id.rv_topbar).setBackgroundColor(options.titleBgColor)
        contentView.findViewById<TextView>(R.id.btnSubmit).apply {
            setTextColor(options.submitColor)
            setOnClickListener {
                options.listener.onOptionsSelect(list.checkedItemPosition, 0, 0, null)
                dismiss()
            }
        }
        contentView.findViewById<TextView>(R.id.btnCancel).apply {
            setTextColor(options.cancelColor)
            setOnClickListener { dismiss() }
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(contentView)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window?.setGravity(Gravity.BOTTOM)
    }

    fun setPicker(optionsItems: List<T>) {
        val items = optionsItems.map { "$it${options.label}" }
        list.adapter = object : ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, items) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                super.getView(position, convertView, parent).also { view ->
                    options.typeface?.let { (view as TextView).typeface = it }
                }
        }
        setSelectOptions(selected)
    }

    /** Checks the option at this index (kept for a list set later). */
    fun setSelectOptions(option1: Int) {
        selected = option1
        if (list.adapter == null) return
        list.setItemChecked(option1, true)
        list.setSelection(option1)
    }

    fun findViewById(id: Int): View? = contentView.findViewById(id)

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
