/*
 * A chart marker that shows the time and value of the highlighted entry in a tinted bubble, with a
 * triangle pointing from the bubble to the point. refreshContent sets the bubble's text and tint
 * from the entry's data map. draw asks getOffsetForDrawingAtPoint where to put the bubble, fills
 * the triangle with the layout's current tint, then draws the view there. draw relies on the tint
 * that refreshContent last set on the layout.
 */
package com.galnenor.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.galnenor.R
import java.text.SimpleDateFormat
import java.util.TimeZone

class CustomMarkerView(
    context: Context,
    layout: Int,
    private val minimum: Float,
    private val chartView: View,
    private val tsOffset: Long
) : MarkerView(context, layout) {

    private var txtViewData: TextView? = null
    private var markerLayout: RelativeLayout? = null

    init {
        txtViewData = findViewById(R.id.tvContent)
        markerLayout = findViewById(R.id.marker_layout)
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        try {
            // Entry x is taken as seconds and truncated, then turned into milliseconds and shifted
            // by tsOffset; x = 3600.7 with tsOffset 0 gives 3,600,000 ms, shown as "01:00" in UTC.
            val ts: Long = ((e?.x ?: 0).toInt()) * 1000L + tsOffset
            val sdf = SimpleDateFormat("HH:mm")
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val date = sdf.format(ts)

            val value: Float = e?.y ?: Float.NaN
            // Returning here also skips super.refreshContent, so the marker keeps its previous
            // content.
            if (value.isNaN()) return
            // The entry's data must be a map holding "title", "fractionDigits" and "color", plus
            // "secondColor" for the "Drive" series.
            val mapData = e?.data as Map<*, *>
            val title = mapData["title"] as String
            val numDigits = mapData["fractionDigits"] as Int
            // With fractionDigits 2 and value 3.14159, the value part reads "3.14".
            var text = String.format("Time: $date, $title: %.${numDigits}f", value)
            var color = ColorStateList.valueOf(mapData["color"] as Int)
            if (mapData["title"] == "Drive") {
                // A Drive value less than 0.0015 above the minimum counts as closed.
                if (value - minimum < 0.0015) {
                    text = "Time: $date, Closed"
                    color = ColorStateList.valueOf(mapData["color"] as Int)
                } else {
                    text = "Time: $date, Opened"
                    color = ColorStateList.valueOf(mapData["secondColor"] as Int)
                }
            }
            markerLayout?.backgroundTintList = color
            txtViewData?.text = text
        } catch (e: IndexOutOfBoundsException) {
        }
        super.refreshContent(e, highlight)
    }

    override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {
        // By default the bubble sits 1.5 heights above the point and is centered on it
        // horizontally; if its top would come within 50 px of the top, it moves half a height
        // below instead.
        var offsetY = -height * 1.5f
        var offsetX = -width / 2f
        if (posY + offsetY <= 50f)
            offsetY = 0.5f * height

        // Left side
        if (posX <= width / 2)
            // The result is offsetX = -posX, so the bubble's left edge lands at x = 0.
            offsetX += width / 2 - posX

        // Right side
        if (posX + width / 2 >= chartView.width)
            // The result is offsetX = chartView.width - posX - width, so the right edge meets the
            // chart's edge.
            offsetX -= (width / 2) - (chartView.width - posX)

        return MPPointF(offsetX, offsetY)
    }

    override fun draw(canvas: Canvas, posX: Float, posY: Float) {
        val offset = getOffsetForDrawingAtPoint(posX, posY)

        val saveId = canvas.save()


        val bubbleCenterX: Float = posX + offset.x + markerLayout!!.width / 2
        var triangleBaseY = posY + offset.y
        if (offset.y < 0) {
            // Above the point, the triangle starts at the bubble's bottom edge; below the point,
            // it starts at its top edge.
            triangleBaseY = posY + offset.y + markerLayout!!.height
        }
        val triangleHalfWidth = 20f
        // Draw speech bubble
        val backgroundPaint = Paint().also {
            it.color = markerLayout?.backgroundTintList!!.getColorForState(intArrayOf(0), 0)
            it.style = Paint.Style.FILL
            it.isAntiAlias = true
        }
        val trianglePath = Path().also {
            it.moveTo(
                bubbleCenterX - triangleHalfWidth, triangleBaseY
            ) // start drawing at bottom left corner of marker
            it.lineTo(posX, posY)
            it.lineTo(
                bubbleCenterX + triangleHalfWidth, triangleBaseY
            )
            it.close() // close the triangle pointing at the highlighted point
        }
        canvas.drawPath(trianglePath, backgroundPaint)

        // Translate to the correct position and draw
        canvas.translate(posX + offset.x, posY + offset.y)
        // Draws the inflated layout at the translated origin; restoreToCount then undoes the
        // translation.
        draw(canvas)
        canvas.restoreToCount(saveId)
    }
}
