/*
 * Decides once per gesture whether touches belong to the web page or to the views behind it. On
 * ACTION_DOWN the point is tested against touchPassThroughRegions. A hit returns false so
 * ancestors route the gesture elsewhere. A miss keeps it here, asks every ancestor not to
 * intercept and reports true to the callback. currentTarget and touchSequence carry that choice
 * through the gesture, and after ACTION_UP or ACTION_CANCEL a posted task clears it and reports
 * false.
 */
package app.fenbelix

import android.content.Context
import android.graphics.RectF
import android.view.MotionEvent
import android.webkit.WebView

class GesturePriorityWebView(context: Context) : WebView(context) {
    /**
     * Turning this off mid-gesture clears the target, releases ancestors and reports false at
     * once; turning it back on waits for the next ACTION_DOWN.
     */
    var gesturePriorityEnabled = true
        set(enabled) {
            field = enabled
            if (!enabled && currentTarget != StoryPassMode.NONE) {
                currentTarget = StoryPassMode.NONE
                requestParentsDisallowIntercept(false)
                onTouchActiveChangedProvider?.invoke()?.invoke(false)
            }
        }
    /**
     * Bumped on every ACTION_DOWN so a deferred reset can tell whether its gesture is still the
     * current one.
     */
    private var touchSequence = 0
    private var currentTarget = StoryPassMode.NONE
    var touchPassThroughRegions = emptyList<RectF>()
    /**
     * Looked up again at each change, so whichever callback is set at that moment is used; a null
     * provider or null result skips the report.
     */
    var onTouchActiveChangedProvider: (() -> ((Boolean) -> Unit)?)? = null

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (!gesturePriorityEnabled) {
            return super.dispatchTouchEvent(event)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchSequence++
                val x = event.x
                val y = event.y
                // A touch that starts inside a pass-through region is left to the views behind.
                currentTarget = if (touchPassThroughRegions.any { it.contains(x, y) }) {
                    StoryPassMode.PASS_THROUGH
                } else {
                    StoryPassMode.WEB_VIEW
                }
                if (currentTarget == StoryPassMode.WEB_VIEW) {
                    requestParentsDisallowIntercept(true)
                    onTouchActiveChangedProvider?.invoke()?.invoke(true)
                } else {
                    requestParentsDisallowIntercept(false)
                    onTouchActiveChangedProvider?.invoke()?.invoke(false)
                }
            }
            MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_POINTER_DOWN,
            MotionEvent.ACTION_POINTER_UP -> {
                if (currentTarget == StoryPassMode.WEB_VIEW) {
                    // Repeated through the gesture so ancestors keep leaving it to the page.
                    requestParentsDisallowIntercept(true)
                }
            }
        }

        if (currentTarget == StoryPassMode.PASS_THROUGH) {
            when (event.actionMasked) {
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> currentTarget = StoryPassMode.NONE
            }
            return false
        }

        val handled = super.dispatchTouchEvent(event)
        val hadTarget = currentTarget == StoryPassMode.WEB_VIEW
        if (hadTarget && (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL)) {
            val targetToReset = currentTarget
            val sequenceToReset = touchSequence
            // Reset only if no newer gesture has started in the meantime.
            post {
                // Example: an up at sequence 3 posts a reset; if a new ACTION_DOWN arrives first,
                // the sequence is 4 and the reset is skipped.
                if (touchSequence == sequenceToReset && currentTarget == targetToReset) {
                    currentTarget = StoryPassMode.NONE
                    requestParentsDisallowIntercept(false)
                    onTouchActiveChangedProvider?.invoke()?.invoke(false)
                }
            }
        }
        // Claims every web-view gesture even when the page did not consume the event, so this view
        // keeps receiving it.
        return handled || hadTarget
    }

    fun requestParentsDisallowIntercept(disallow: Boolean) {
        var parentView = parent
        while (parentView != null) {
            parentView.requestDisallowInterceptTouchEvent(disallow)
            parentView = parentView.parent
        }
    }
}
