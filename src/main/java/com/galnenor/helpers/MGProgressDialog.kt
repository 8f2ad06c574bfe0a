/*
 * Shows a transparent, undimmed progress dialog with its spinner and title tinted in the
 * primary-dark colour. It appears only after 200 ms and closes either 800 ms after dismiss() or on
 * its own 15 seconds after it appears. Each show() inflates a fresh binding and dialog and closes
 * any earlier one. One main-thread handler holds every pending show and close, so dismiss() can
 * cancel a display still waiting to appear.
 */
package com.galnenor.helpers

import android.app.Dialog
import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.galnenor.R
import com.galnenor.databinding.ProgressDialogViewBinding

class MGProgressDialog {

    /**
     * One main-looper handler runs the delayed show, the auto-close and the delayed close. Calling
     * removeCallbacksAndMessages(null) on it drops all of them at once.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * True from posting a show until that show runs or dismiss() clears it. While it is true,
     * show() rebuilds the dialog but queues no second display, and the queued callback shows
     * whichever dialog is current when it runs.
     */
    private var isLoadingScheduled = false

    private lateinit var binding: ProgressDialogViewBinding
    private lateinit var dialog: MGDialog

    @JvmOverloads
    fun show(context: Context?, title: CharSequence? = null) {
        // With a null context the call does nothing, so any earlier dialog and its pending
        // callbacks stay as they were.
        if (context == null) return

        binding = ProgressDialogViewBinding.inflate(LayoutInflater.from(context))

        title?.let { binding.cpTitle.text = it }

        binding.cpCardview.setCardBackgroundColor(Color.TRANSPARENT)
        val progressDrawable: Drawable = binding.cpPbar.indeterminateDrawable
        val accentColor = ResourcesCompat.getColor(context.resources, R.color.colorPrimaryDark, null)
        setColorFilter(progressDrawable, accentColor)
        binding.cpTitle.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
        // A dialog from an earlier show() is closed before it loses its only reference.
        if (this::dialog.isInitialized) dialog.dismiss()
        dialog = MGDialog(context).apply {
            setContentView(binding.root)
            window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        // Show after a short delay, then auto-dismiss after 15 seconds as a safeguard
        if (!isLoadingScheduled) {
            // Example: show() at t=0 puts the dialog up at t=200 and closes it at t=15200 unless
            // dismiss() runs first; a dismiss() before t=200 cancels the display entirely.
            handler.postDelayed({
                dialog.show()
                isLoadingScheduled = false
                // Captured so the auto-close shuts this instance even if a later show() replaces
                // the dialog field.
                val shown = dialog
                handler.postDelayed({
                    // This clears every pending callback on the handler, including a delayed close
                    // that dismiss() has already queued.
                    handler.removeCallbacksAndMessages(null)
                    shown.dismiss()
                }, 15000)
            }, 200)
            isLoadingScheduled = true
        }
    }

    fun dismiss() {
        if (this::dialog.isInitialized) {
            handler.removeCallbacksAndMessages(null)
            isLoadingScheduled = false
            // The dialog stays up 800 ms more before closing; a show() in that time does not
            // change which dialog closes.
            val shown = dialog
            handler.postDelayed({ shown.dismiss() }, 800)
        }
    }

    private fun setColorFilter(drawable: Drawable, color: Int) {
        // On API 29 and later this uses BlendModeColorFilter, and on older versions the deprecated
        // PorterDuff overload; both use SRC_ATOP, which recolours the drawable while keeping its
        // shape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            drawable.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
        } else {
            @Suppress("DEPRECATION")
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * The decor view consumes system window insets as they arrive, so they are not passed on to
     * the content view.
     */
    class MGDialog(context: Context) : Dialog(context, R.style.MGDialogTheme) {
        init {
            window?.decorView?.setOnApplyWindowInsetsListener { _, insets ->
                insets.consumeSystemWindowInsets()
            }
        }
    }
}
