// Stand-in for MPAndroidChart's MarkerView (com.github.mikephil.charting.components), which is not
// served here: a RelativeLayout holding the given layout, measured and laid out on each refresh,
// that the chart draws at a highlighted value's position (plus the offset for that point).
package com.github.mikephil.charting.components

import android.content.Context
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

open class MarkerView(context: Context, layoutResource: Int) : RelativeLayout(context) {
    init {
        LayoutInflater.from(context).inflate(layoutResource, this)
        layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        measureAndLayout()
    }

    private fun measureAndLayout() {
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        measure(unspecified, unspecified)
        layout(0, 0, measuredWidth, measuredHeight)
    }

    /** Called before each draw with the highlighted entry; subclasses update their views, then call this. */
    open fun refreshContent(e: Entry?, highlight: Highlight?) {
        measureAndLayout()
    }

    /** Where the marker's top-left corner goes relative to the point; by default on the point. */
    open fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF = MPPointF(0f, 0f)

    open fun draw(canvas: Canvas, posX: Float, posY: Float) {
        // The offset is used as given; unlike the library, the marker is never shifted back inside
        // a chart view set on it.
        val offset = getOffsetForDrawingAtPoint(posX, posY)
        val saveId = canvas.save()
        canvas.translate(posX + offset.x, posY + offset.y)
        draw(canvas)
        canvas.restoreToCount(saveId)
    }
}
