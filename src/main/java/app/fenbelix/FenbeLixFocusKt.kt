package app.fenbelix

import android.view.ViewGroup
import lacp.AppLogger

const val INTERACTIVE_STORY_FOCUS_TAG = "FenbeLixFocus"

/**
 * If a descendant has focus, parks focus on this container itself.
 */
internal fun ViewGroup.moveFocusToParentBeforeRemoval() {
    // No descendant holds focus, so nothing is moved or logged.
    if (!hasFocus()) {
        return
    }
    AppLogger.logW(
        "IS_FOCUS_GUARD layer1_park: " +
            "focused=${findFocus()?.javaClass?.simpleName}, " +
            "container=${javaClass.simpleName}@${Integer.toHexString(System.identityHashCode(this))}",
        INTERACTIVE_STORY_FOCUS_TAG
    )
    // Without these flags requestFocus on the container would fail, leaving focus in the subtree.
    isFocusable = true
    isFocusableInTouchMode = true
    requestFocus()
}

/**
 * Temporarily prevents focus from re-entering descendants during [block].
 */
internal inline fun ViewGroup.withDescendantFocusBlocked(block: ViewGroup.() -> Unit) {
    val previous = descendantFocusability
    descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
    try {
        block()
    } finally {
        // Restored in finally, so the previous mode comes back even when block throws.
        descendantFocusability = previous
    }
}
