// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting.charts), which is not
// served here. A plain View that keeps what the app sets (data, axes, legend, description, marker,
// highlights, zoom settings) so it can be read back, and draws plainly: the data sets as straight
// lines (with their circles), the x-axis labels, the legend, the highlight lines, then the marker
// pass (drawMarkers) with the protected members subclasses use. A tap highlights the nearest
// value (a tap on the highlighted one clears it); there is no zooming or animation.
package com.github.mikephil.charting.charts

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Unlike the library's chart, which is a ViewGroup and draws grid lines, y-axis labels and the
 * description text by default, this view extends View and draws none of those; the description's
 * isEnabled and the axes' grid-line and label settings are only stored, and the zoom setters only
 * set flags that their getters read back.
 */
open class LineChart : View {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    val legend = Legend()
    val description = Description()
    var isDrawMarkersEnabled = true

    /** Setting data recalculates the axes' ranges; null shows the no-data text. */
    var data: LineData? = null
        set(value) {
            field = value
            if (value != null) notifyDataSetChanged()
        }

    var marker: MarkerView?
        get() = mMarker
        set(value) {
            mMarker = value
        }

    protected var mMarker: MarkerView? = null
    protected var mIndicesToHighlight: Array<Highlight> = emptyArray()
    /** The data for the marker pass; empty while the chart has none. */
    protected val mData: LineData
        get() = data ?: LineData(emptyList())
    protected val mAnimator = ChartAnimator()
    protected val mViewPortHandler = ViewPortHandler()

    private var doubleTapToZoomEnabled = true
    private var pinchZoomEnabled = false
    private var scaleEnabled = true
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setDoubleTapToZoomEnabled(enabled: Boolean) {
        doubleTapToZoomEnabled = enabled
    }

    fun isDoubleTapToZoomEnabled() = doubleTapToZoomEnabled

    fun setPinchZoom(enabled: Boolean) {
        pinchZoomEnabled = enabled
    }

    fun isPinchZoomEnabled() = pinchZoomEnabled

    fun setScaleEnabled(enabled: Boolean) {
        scaleEnabled = enabled
    }

    fun isScaleEnabled() = scaleEnabled

    /** Replaces the highlighted values; null clears them. */
    fun highlightValues(highs: Array<Highlight>?) {
        mIndicesToHighlight = highs ?: emptyArray()
        invalidate()
    }

    fun valuesToHighlight(): Boolean = mIndicesToHighlight.isNotEmpty()

    /** Recalculates the axes' ranges from the data: each y axis from its own data sets, or the other side's when it has none. */
    fun notifyDataSetChanged() {
        val sets = data?.dataSets?.filterIsInstance<LineDataSet>() ?: return
        val xs = sets.flatMap { set -> set.entries.filter { !it.y.isNaN() }.map { it.x } }
        if (xs.isEmpty()) return
        xAxis.calculate(xs.min(), xs.max())
        val left = yValues(sets, YAxis.AxisDependency.LEFT)
        val right = yValues(sets, YAxis.AxisDependency.RIGHT)
        left.ifEmpty { right }.let { axisLeft.calculate(it.min(), it.max()) }
        right.ifEmpty { left }.let { axisRight.calculate(it.min(), it.max()) }
    }

    private fun yValues(sets: List<LineDataSet>, side: YAxis.AxisDependency): List<Float> =
        sets.filter { it.axisDependency == side }.flatMap { set -> set.entries.map { it.y } }.filter { !it.isNaN() }

    /** The highlighted value's position in pixels. */
    protected fun getMarkerPosition(high: Highlight): FloatArray {
        val side = (mData.getDataSetByIndex(high.dataSetIndex) as? LineDataSet)?.axisDependency ?: YAxis.AxisDependency.LEFT
        return floatArrayOf(pixelX(high.x), pixelY(high.y, side))
    }

    protected open fun drawMarkers(canvas: Canvas) {
        val marker = mMarker ?: return
        if (!isDrawMarkersEnabled || !valuesToHighlight()) return
        for (highlight in mIndicesToHighlight) {
            val set = mData.getDataSetByIndex(highlight.dataSetIndex) ?: continue
            val e = mData.getEntryForHighlight(highlight) ?: continue
            if (set.getEntryIndex(e) > set.entryCount * mAnimator.phaseX) continue
            val pos = getMarkerPosition(highlight)
            if (!mViewPortHandler.isInBounds(pos[0], pos[1])) continue
            marker.refreshContent(e, highlight)
            marker.draw(canvas, pos[0], pos[1])
        }
    }

    // The library's fields are Java, so its subclasses call the marker right after their own null
    // check (`if (mMarker == null) return` ... `mMarker.draw(...)`); these let such Kotlin code
    // call the nullable Kotlin field the same way.
    protected fun MarkerView?.refreshContent(e: Entry?, highlight: Highlight?) = this!!.refreshContent(e, highlight)

    protected fun MarkerView?.draw(canvas: Canvas, posX: Float, posY: Float) = this!!.draw(canvas, posX, posY)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val data = data
        if (data == null) {
            textPaint.color = Color.rgb(247, 189, 51)
            textPaint.textSize = dp(12f)
            textPaint.textAlign = Paint.Align.CENTER
            canvas.drawText(NO_DATA_TEXT, width / 2f, height / 2f, textPaint)
            return
        }
        calculateOffsets()
        drawXAxisLabels(canvas)
        data.dataSets.filterIsInstance<LineDataSet>().forEach { drawDataSet(canvas, it) }
        drawHighlightLines(canvas)
        drawLegend(canvas, data)
        drawMarkers(canvas)
    }

    /** The content area: the view less a margin, a row for the x labels and a row for the legend. */
    private fun calculateOffsets() {
        val margin = dp(MARGIN)
        val labelRow = dp(xAxis.textSize) + margin
        val top = margin + if (xAxis.position == XAxis.XAxisPosition.TOP) labelRow else 0f
        val bottom = height - margin - (dp(LEGEND_TEXT_SIZE) + margin) -
            if (xAxis.position == XAxis.XAxisPosition.BOTTOM) labelRow else 0f
        mViewPortHandler.contentRect.set(margin, top, width - margin, bottom)
    }

    private fun pixelX(x: Float): Float {
        val rect = mViewPortHandler.contentRect
        return rect.left + (x - xAxis.axisMinimum) / span(xAxis) * rect.width()
    }

    private fun pixelY(y: Float, side: YAxis.AxisDependency): Float {
        val axis = if (side == YAxis.AxisDependency.LEFT) axisLeft else axisRight
        val rect = mViewPortHandler.contentRect
        return rect.bottom - (y - axis.axisMinimum) / span(axis) * rect.height()
    }

    private fun span(axis: AxisBase): Float = (axis.axisMaximum - axis.axisMinimum).takeIf { it != 0f } ?: 1f

    private fun drawDataSet(canvas: Canvas, set: LineDataSet) {
        val points = set.entries.filter { !it.y.isNaN() }
            .map { floatArrayOf(pixelX(it.x), pixelY(it.y, set.axisDependency)) }
        linePaint.style = Paint.Style.STROKE
        linePaint.strokeWidth = dp(set.lineWidth)
        linePaint.pathEffect = set.dashPathEffect
        for (i in 1 until points.size) {
            linePaint.color = set.colors[(i - 1) % set.colors.size]
            canvas.drawLine(points[i - 1][0], points[i - 1][1], points[i][0], points[i][1], linePaint)
        }
        if (!set.isDrawCirclesEnabled()) return
        for (point in points) {
            fillPaint.color = set.getCircleColor()
            canvas.drawCircle(point[0], point[1], dp(set.circleRadius), fillPaint)
            if (set.isDrawCircleHoleEnabled()) {
                fillPaint.color = Color.WHITE
                canvas.drawCircle(point[0], point[1], dp(set.circleHoleRadius), fillPaint)
            }
        }
    }

    /** Labels at the specific positions (centred between neighbours when asked), else evenly spaced. */
    private fun drawXAxisLabels(canvas: Canvas) {
        val rect = mViewPortHandler.contentRect
        textPaint.color = xAxis.textColor
        textPaint.textSize = dp(xAxis.textSize)
        textPaint.textAlign = Paint.Align.CENTER
        val positions = if (xAxis.isShowSpecificLabelPositions()) xAxis.getSpecificLabelPositions()
            else FloatArray(LABEL_COUNT) { xAxis.axisMinimum + it * span(xAxis) / (LABEL_COUNT - 1) }
        val y = if (xAxis.position == XAxis.XAxisPosition.BOTTOM) rect.bottom + dp(MARGIN / 2) + textPaint.textSize
            else rect.top - dp(MARGIN / 2)
        positions.forEachIndexed { i, value ->
            val at = if (xAxis.isCenterAxisLabelsEnabled() && i + 1 < positions.size) (value + positions[i + 1]) / 2 else value
            if (at >= xAxis.axisMinimum && at <= xAxis.axisMaximum) {
                canvas.drawText(xAxis.valueFormatter.getFormattedValue(value), pixelX(at), y, textPaint)
            }
        }
    }

    private fun drawHighlightLines(canvas: Canvas) {
        val rect = mViewPortHandler.contentRect
        for (highlight in mIndicesToHighlight) {
            val set = mData.getDataSetByIndex(highlight.dataSetIndex) as? LineDataSet ?: continue
            if (!set.isHighlightEnabled) continue
            val pos = getMarkerPosition(highlight)
            linePaint.style = Paint.Style.STROKE
            linePaint.color = set.highLightColor
            linePaint.strokeWidth = dp(set.highlightLineWidth)
            linePaint.pathEffect = set.dashPathEffectHighlight
            canvas.drawLine(pos[0], rect.top, pos[0], rect.bottom, linePaint)
            canvas.drawLine(rect.left, pos[1], rect.right, pos[1], linePaint)
        }
    }

    /** One row along the bottom: a square in each entry's colour, then its label. */
    private fun drawLegend(canvas: Canvas, data: LineData) {
        val entries = if (legend.isLegendCustom) legend.entries
            else data.dataSets.filterIsInstance<LineDataSet>().map { set ->
                LegendEntry().apply {
                    label = set.label
                    formColor = set.color
                }
            }
        textPaint.color = Color.BLACK
        textPaint.textSize = dp(LEGEND_TEXT_SIZE)
        textPaint.textAlign = Paint.Align.LEFT
        val margin = dp(MARGIN)
        val square = dp(8f)
        val baseline = height - margin
        var x = margin
        for (entry in entries) {
            fillPaint.color = entry.formColor
            canvas.drawRect(x, baseline - square, x + square, baseline, fillPaint)
            x += square + margin / 2
            val label = entry.label ?: ""
            canvas.drawText(label, x, baseline, textPaint)
            x += textPaint.measureText(label) + margin
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (data == null) return super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP) highlightNearest(event.x, event.y)
        return true
    }

    private fun highlightNearest(touchX: Float, touchY: Float) {
        var nearest: Highlight? = null
        var nearestDistance = Float.MAX_VALUE
        for ((index, set) in mData.dataSets.withIndex()) {
            if (set !is LineDataSet || !set.isHighlightEnabled) continue
            for (e in set.entries) {
                if (e.y.isNaN()) continue
                val dx = pixelX(e.x) - touchX
                val dy = pixelY(e.y, set.axisDependency) - touchY
                if (dx * dx + dy * dy < nearestDistance) {
                    nearestDistance = dx * dx + dy * dy
                    nearest = Highlight(e.x, e.y, index)
                }
            }
        }
        val current = mIndicesToHighlight.firstOrNull()
        val same = current != null && nearest != null && current.x == nearest.x &&
            current.y == nearest.y && current.dataSetIndex == nearest.dataSetIndex
        highlightValues(if (nearest == null || same) null else arrayOf(nearest))
    }

    private fun dp(value: Float): Float = value * resources.displayMetrics.density

    private companion object {
        const val NO_DATA_TEXT = "No chart data available."
        const val MARGIN = 8f
        const val LEGEND_TEXT_SIZE = 10f
        const val LABEL_COUNT = 6
    }
}
