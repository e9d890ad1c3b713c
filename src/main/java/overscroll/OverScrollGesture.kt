/*
 * Handles one touch per call. On the first press it checks whether the pager sits on an edge page
 * whose overscroll is enabled, then follows that pointer until release. Gesture progress lives in
 * caller-owned MutableState holders, which are reset at the start of each gesture. Once the
 * movement passes touch slop it is classed as vertical or horizontal. Vertical moves add to a
 * running total, and past a 10 px threshold in the allowed direction overscroll starts, consuming
 * events and launching OverScrollDragStep on each move. On release with a displaced offset it
 * calls onRelease and springs the offset back to zero.
 */
package overscroll

import android.util.Log
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private const val TAG = "OverScrollWrapper"

// Drag distance in pixels before an overscroll starts
private const val OVERSCROLL_THRESHOLD = 10f

/**
 * Each accessor pair only reads or writes the holder's value, so values persist in the caller
 * between calls.
 */
private fun getDragStart(state: MutableState<Offset>): Offset = state.value
private fun setDragStart(state: MutableState<Offset>, value: Offset) { state.value = value }
private fun getDragOffset(state: MutableState<Offset>): Offset = state.value
private fun setDragOffset(state: MutableState<Offset>, value: Offset) { state.value = value }
private fun getVerticalState(state: MutableState<Boolean?>): Boolean? = state.value
private fun setVerticalState(state: MutableState<Boolean?>, value: Boolean?) { state.value = value }
private fun getLastYState(state: MutableState<Float>): Float = state.value
private fun setLastYState(state: MutableState<Float>, value: Float) { state.value = value }
private fun getTotalDrag(state: MutableState<Float>): Float = state.value
private fun setTotalDragState(state: MutableState<Float>, value: Float) { state.value = value }
private fun getOverscrollActive(state: MutableState<Boolean>): Boolean = state.value
private fun setOverscrollActiveState(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun getDirection(state: MutableState<ScrollDirection?>): ScrollDirection? = state.value
private fun setDirectionState(state: MutableState<ScrollDirection?>, value: ScrollDirection?) { state.value = value }

/**
 * Detects vertical drag gestures and drives the overscroll spring animation.
 */
@Suppress("LongParameterList")
internal suspend fun AwaitPointerEventScope.overScrollGesture(
    pagerState: PagerState,
    debugLogging: Boolean,
    startEnabled: Boolean,
    endEnabled: Boolean,
    touchSlop: Float,
    scope: CoroutineScope,
    offsetAnimatable: Animatable<Float, AnimationVector1D>,
    dragStart: MutableState<Offset>,
    dragOffset: MutableState<Offset>,
    verticalState: MutableState<Boolean?>,
    lastYState: MutableState<Float>,
    totalDragState: MutableState<Float>,
    overscrollActiveState: MutableState<Boolean>,
    directionState: MutableState<ScrollDirection?>,
    resistance: Float,
    maxOffset: Float,
    onRelease: ((Boolean, Boolean, ScrollDirection) -> Unit)?,
) {
    val down      = awaitFirstDown(requireUnconsumed = false)
    val downId    = down.id
    // Edge flags are sampled once at touch down, so a page change during the drag does not update
    // them.
    val isFirst   = pagerState.currentPage == 0
    val isLast    = pagerState.currentPage == pagerState.pageCount - 1

    if (debugLogging) Log.d(TAG, "Touch at ${down.position.y}, first=$isFirst, last=$isLast")

    val eligible = (isFirst && startEnabled) || (isLast && endEnabled)
    // Touches on middle pages, or on edges with overscroll disabled, return at once without
    // consuming anything, which leaves the pager free to scroll.
    if (!eligible) return

    setDragStart(dragStart, down.position)
    setDragOffset(dragOffset, Offset.Zero)
    setVerticalState(verticalState, null)
    setLastYState(lastYState, down.position.y)
    setTotalDragState(totalDragState, 0f)
    setOverscrollActiveState(overscrollActiveState, false)
    setDirectionState(directionState, null)

    while (true) {
        val event  = awaitPointerEvent()
        // Only the pointer that started the gesture is followed. If it is absent from an event,
        // change is null and active is false, which ends the gesture below.
        val change = event.changes.firstOrNull { it.id == downId }
        val active = change?.pressed == true

        if (change != null && active) {
            val pos   = change.position
            val dragY = pos.y - getLastYState(lastYState)
            setLastYState(lastYState, pos.y)

            setDragOffset(dragOffset, pos - getDragStart(dragStart))

            if (getVerticalState(verticalState) == null) {
                val o   = getDragOffset(dragOffset)
                val len = sqrt(o.x * o.x + o.y * o.y)
                if (len > touchSlop) {
                    // The angle is mapped into 0–360° with y pointing down: a move of (0, 20)
                    // gives 90°, and a move of (20, 0) gives 0°.
                    val deg = (atan2(o.y, o.x) * 180.0 / PI).let { if (it < 0) it + 360 else it }
                    // A move counts as vertical within 45° of straight up or down, and exactly 45°
                    // also counts.
                    val isV = deg in 45.0..135.0 || deg in 225.0..315.0
                    setVerticalState(verticalState, isV)
                    if (debugLogging) Log.d(TAG, "Gesture determined: ${if (isV) "VERTICAL" else "HORIZONTAL"}, angle=$deg")
                }
            }

            // While the direction is undecided or horizontal, events stay unconsumed so the pager
            // can handle them.
            if (getVerticalState(verticalState) != true) continue

            // A positive total means the finger moved down, and a negative total means it moved
            // up.
            setTotalDragState(totalDragState, getTotalDrag(totalDragState) + dragY)

            when {
                // The active-flag check makes each start fire at most once per gesture. When the
                // only page is both first and last, this DOWN branch is tested first.
                isFirst && startEnabled && getTotalDrag(totalDragState) > OVERSCROLL_THRESHOLD && !getOverscrollActive(overscrollActiveState) -> {
                    if (debugLogging) Log.d(TAG, "Start DOWN overscroll")
                    setDirectionState(directionState, ScrollDirection.DOWN)
                    setOverscrollActiveState(overscrollActiveState, true)
                }
                isLast && endEnabled && getTotalDrag(totalDragState) < -OVERSCROLL_THRESHOLD && !getOverscrollActive(overscrollActiveState) -> {
                    if (debugLogging) Log.d(TAG, "Start UP overscroll")
                    setDirectionState(directionState, ScrollDirection.UP)
                    setOverscrollActiveState(overscrollActiveState, true)
                }
                else -> Unit
            }

            if (getOverscrollActive(overscrollActiveState)) {
                change.consume()
                // Each launch receives the per-event delta rather than the total, so the offset
                // builds up step by step.
                scope.launch { OverScrollDragStep(dragY, resistance, offsetAnimatable, maxOffset, isFirst, isLast, startEnabled, endEnabled) }
                // This logs only when the truncated total is a multiple of 50: a total of 100.4
                // logs, but 101 does not.
                if (debugLogging && getTotalDrag(totalDragState).toInt() % 50 == 0)
                    Log.d(TAG, "Dragging: total=${getTotalDrag(totalDragState)}, offset=${offsetAnimatable.value}")
            }
        }

        if (!active) {
            // The spring runs only if overscroll started and the view is still displaced.
            if (getOverscrollActive(overscrollActiveState) && offsetAnimatable.value != 0f) {
                if (debugLogging) Log.d(TAG, "Spring back from ${offsetAnimatable.value}")
                // onRelease receives the edge flags and direction before the spring back begins.
                getDirection(directionState)?.let { onRelease?.invoke(isFirst, isLast, it) }
                // A damping ratio of 0.5 with stiffness 300 makes the spring slightly overshoot
                // zero before it settles.
                scope.launch { offsetAnimatable.animateTo(0f, spring(0.5f, 300f)) }
            }
            return
        }
    }
}
