/*
 * Extends LineChart and changes only how highlight markers are drawn. The three constructors pass
 * straight through, so the chart can be built in code or inflated from XML.
 */
package com.galnenor.fragments

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.github.mikephil.charting.charts.LineChart

class CustomLineChart : LineChart {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
    }

    /**
     * Draws the marker once for each highlight. It skips a highlight when its data set or entry is
     * missing, when its position lies outside the viewport, or when the entry is not yet revealed
     * by the X animation.
     */
    override fun drawMarkers(canvas: Canvas) {
        if (mMarker == null || !isDrawMarkersEnabled || !valuesToHighlight()) return
        for (j in mIndicesToHighlight.indices) {
            val highlight = mIndicesToHighlight[j]
            val set = mData.getDataSetByIndex(highlight.dataSetIndex)
            if (set == null) continue
            val e = mData.getEntryForHighlight(mIndicesToHighlight[j])
            // With 100 entries and phaseX at 0.5, the limit is 50, so an entry at index 60 is
            // skipped until more of the animation has run.
            if (e == null || set.getEntryIndex(e) > set.entryCount * mAnimator.phaseX) continue
            // Returns the x and y pixel position of the highlighted point, which is then checked
            // against the viewport bounds.
            val pos = getMarkerPosition(highlight)

            // check bounds
            if (!mViewPortHandler.isInBounds(pos[0], pos[1])) continue

            // callbacks to update the content
            mMarker.refreshContent(e, highlight)

            // draw the marker
            mMarker.draw(canvas, pos[0], pos[1])
        }
    }
}
