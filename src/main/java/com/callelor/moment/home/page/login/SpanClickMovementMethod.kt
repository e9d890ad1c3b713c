/*
 * A LinkMovementMethod that handles down and up touches itself. It maps the touch point to a
 * character offset in the text layout and looks for ClickableSpans there. It consumes both events
 * over a span, fires the click only on ACTION_UP, and returns false when no span is hit.
 */
package com.callelor.moment.home.page.login

import android.text.Layout
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

class SpanClickMovementMethod : LinkMovementMethod() {
    override fun onTouchEvent(
        widget: TextView,
        buffer: Spannable,
        event: MotionEvent,
    ): Boolean {
        val action = event.action
        // Moves, cancels and every other action keep the base LinkMovementMethod behavior.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event)
        }
        // Converts view coordinates to layout coordinates. For example, touch x 120 with 16 px of
        // left padding and no scroll gives 104.
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val layout: Layout = widget.layout
        val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
        val actionSpans = buffer.getSpans(offset, offset, ClickableSpan::class.java)
        if (actionSpans.isEmpty()) return false
        // DOWN is consumed too, so the gesture reaches UP. Only the first span found at the offset
        // is clicked.
        if (action == MotionEvent.ACTION_UP) actionSpans[0].onClick(widget)
        return true
    }

    companion object {
        internal var sInstance: SpanClickMovementMethod? = null
    }
}
