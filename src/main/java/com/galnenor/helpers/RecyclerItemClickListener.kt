package com.galnenor.helpers

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Each call adds one more listener, so calling it twice on a RecyclerView fires the callbacks
 * twice.
 */
@JvmOverloads
fun RecyclerView.affectOnItemClicks(
    onClick: ((position: Int, v: View) -> Unit)? = null,
    onLongClick: ((position: Int, v: View) -> Unit)? = null
) {
    addOnChildAttachStateChangeListener(
        RecyclerItemClickListener(this, onClick, onLongClick)
    )
}
