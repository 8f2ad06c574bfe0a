package com.galnenor.helpers

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Each call adds one more listener; a row attached later takes the handlers of the one added last,
 * so calling it twice on a RecyclerView fires only the second call's callbacks.
 */
@JvmOverloads
fun RecyclerView.affectOnItemClicks(
    onLongClick: ((position: Int, v: View) -> Unit)? = null,
    onClick: ((position: Int, v: View) -> Unit)? = null
) {
    addOnChildAttachStateChangeListener(
        RecyclerItemClickListener(this, onClick, onLongClick)
    )
}

/**
 * Sets a click and a long-click listener on each row as it is attached and clears them when it is
 * detached; both report the row's adapter position and view.
 */
class RecyclerItemClickListener(
    private val recyclerView: RecyclerView,
    private val onClick: ((position: Int, v: View) -> Unit)? = null,
    private val onLongClick: ((position: Int, v: View) -> Unit)? = null
) : RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewAttachedToWindow(view: View) {
        view.setOnClickListener { v ->
            val position = recyclerView.getChildAdapterPosition(v)
            if (position != RecyclerView.NO_POSITION) onClick?.invoke(position, v)
        }
        view.setOnLongClickListener { v ->
            val position = recyclerView.getChildAdapterPosition(v)
            if (position != RecyclerView.NO_POSITION) onLongClick?.invoke(position, v)
            onLongClick != null
        }
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        view.setOnClickListener(null)
        view.setOnLongClickListener(null)
    }
}
