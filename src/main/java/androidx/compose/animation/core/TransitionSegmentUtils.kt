/*
 * Extension helpers that test whether a transition segment runs between the given states,
 * comparing both ends with ==. segmentMatches simply delegates to isSegmentAt.
 */
package androidx.compose.animation.core

object TransitionSegmentUtils {
    @JvmStatic
    fun Transition.Segment<*>.isSegmentAt(initialState: Any?, targetState: Any?): Boolean {
        return initialState == this.initialState && targetState == this.targetState
    }

    /** Returns whether this segment goes from [initialState] to [targetState]. */
    @JvmStatic
    fun Transition.Segment<*>.segmentMatches(initialState: Any?, targetState: Any?): Boolean {
        return isSegmentAt(initialState, targetState)
    }
}
