/*
 * Wraps content in a full-size Box that listens for pointer gestures and moves the content
 * vertically by an animated pixel offset. When disabled, the content is drawn directly, with no
 * state and no gesture handling. Otherwise, dp settings are turned into pixels and a set of
 * remembered states is made that lives across gestures. For each gesture, a
 * PointerInputEventHandler passes these states, the Animatable, the coroutine scope and the
 * onOverScroll callback to overScrollGesture. The Box reads the animated value in its offset
 * lambda.
 */
package overscroll

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import laro.BuildInfo
import kotlin.math.roundToInt

@Composable
fun OverScrollWrapper(
    pagerState: PagerState,
    enabled: Boolean = true,
    forward: Boolean = true,
    backward: Boolean = true,
    threshold: Float = 150f,
    dampingFactor: Float = 2.5f,
    debug: Boolean = BuildInfo.isDebug(),
    onOverScroll: ((forward: Boolean, backward: Boolean, dir: ScrollDirection) -> Unit)? = null,
    content: @Composable () -> Unit
) {
    // This return comes before every remember call, so nothing below is set up while enabled is
    // false.
    if (!enabled) {
        content()
        return
    }

    val density = LocalDensity.current
    // threshold is in dp and becomes maxOffset; for example, 150 at density 2 gives 300px.
    val thresholdPx = with(density) { threshold.dp.toPx() }
    // Fixed at 20dp and passed as touchSlop; at density 2 that is 40px.
    val HYSTERESIS = with(density) { 20.dp.toPx() }

    val scope = rememberCoroutineScope()
    // Starts at 0, so the content sits at its normal position until a gesture moves it.
    val offsetX = remember { Animatable(0f) }
    val drag = remember { mutableStateOf(false) }
    val downPosition = remember { mutableStateOf(Offset.Zero) }
    val dragPosition = remember { mutableStateOf(Offset.Zero) }
    val lastDirection = remember { mutableStateOf<Boolean?>(null) }
    val accumulatedOverScroll = remember { mutableStateOf(0f) }
    // Holds a Float and is passed to the gesture as totalDragState.
    val activePointerId = remember { mutableStateOf(0f) }
    val activeDirection = remember { mutableStateOf<ScrollDirection?>(null) }

    // A new handler is built whenever any key changes, such as a density change that alters
    // thresholdPx and HYSTERESIS.
    val gestureHandler = remember(
        pagerState,
        debug,
        forward,
        backward,
        HYSTERESIS,
        scope,
        offsetX,
        downPosition,
        dragPosition,
        lastDirection,
        accumulatedOverScroll,
        activePointerId,
        drag,
        activeDirection,
        dampingFactor,
        thresholdPx,
        onOverScroll
    ) {
        PointerInputEventHandler {
            // awaitEachGesture runs the block again after each gesture ends, so one
            // overScrollGesture call covers one gesture while the remembered states carry over to
            // the next.
            awaitEachGesture {
                overScrollGesture(
                    pagerState = pagerState,
                    debugLogging = debug,
                    startEnabled = forward,
                    endEnabled = backward,
                    touchSlop = HYSTERESIS,
                    scope = scope,
                    offsetAnimatable = offsetX,
                    dragStart = downPosition,
                    dragOffset = dragPosition,
                    verticalState = lastDirection,
                    lastYState = accumulatedOverScroll,
                    totalDragState = activePointerId,
                    overscrollActiveState = drag,
                    directionState = activeDirection,
                    resistance = dampingFactor,
                    maxOffset = thresholdPx,
                    onRelease = onOverScroll,
                )
            }
        }
    }

    // The pointerInput keys restart input handling when the current page, the page count or the
    // forward and backward flags change.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(
                pagerState.currentPage,
                pagerState.pageCount,
                forward,
                backward,
                block = gestureHandler
            )
            // The animated value moves the content vertically.
            .offset { IntOffset(0, offsetX.value.roundToInt()) },
        contentAlignment = Alignment.TopStart
    ) {
        // Content is drawn inside the offset Box, so the whole child moves with the animated
        // value.
        content()
    }
}
