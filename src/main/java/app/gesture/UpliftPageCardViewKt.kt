/*
 * Renders a card inside a full-size container that snaps between a list of visible heights,
 * measured in pixels up from the container's bottom. The card's top offset, positionY, is the
 * single position state. It is set once after the first measurement, follows the finger while the
 * top handle strip is dragged, and otherwise moves only through animateToTargetPosition.
 * getTargetOffsetY turns a released or requested offset into a snap offset, and the matching index
 * becomes selectedHeightIndex. The index and the visible height are pushed to the optional
 * BottomScrollSnapshot, while the index parameter and expandY let callers move the card from
 * outside.
 */
package app.gesture

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Heights are pixel values compared directly with the measured container height. index is a
 * position in the ascending-sorted heights, not in the list as passed.
 */
@Composable
fun UpliftPageCardView(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    handleHeight: Dp = 45.dp,
    heights: List<Float>,
    initialHeight: Float = heights.firstOrNull() ?: 0f,
    index: Int = 0,
    snapshotFlow: BottomScrollSnapshot? = null,
    expandY: Float? = null,
    onSettle: (() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    val coroutineScope = rememberCoroutineScope()

    // Zero means the container has not been measured yet, and the derived values below treat it
    // that way.
    var heightPx by remember { mutableIntStateOf(0) }
    // Card top offset in pixels inside the container, so the visible height is heightPx -
    // positionY.
    var positionY by remember { mutableFloatStateOf(0f) }
    var isPressed by remember { mutableStateOf(false) }
    var isInitialized by remember { mutableStateOf(false) }
    // Set by an expandY request and cleared on the next drag start; while true, changes to index
    // are ignored.
    var isManuallyExpanded by remember { mutableStateOf(false) }

    // velocity keeps only the last drag delta, so its sign alone picks the snap direction on
    // release.
    var dragOffset by remember { mutableFloatStateOf(0f) }
    var velocity by remember { mutableFloatStateOf(0f) }
    // Only the drag-release animation is stored here, so a new drag can cancel it.
    var settleJob by remember { mutableStateOf<Job?>(null) }

    // Looked up in the unsorted list and is -1 when initialHeight is not present; it is replaced
    // by a sorted lookup at initialization.
    var selectedHeightIndex by remember {
        mutableIntStateOf(heights.indexOf(initialHeight))
    }

    LaunchedEffect(selectedHeightIndex) {
        snapshotFlow?.updateSelectedIndex(selectedHeightIndex)
    }

    // Ascending order is required by the directional branches of getTargetOffsetY.
    val currentHeight = remember(heights) { heights.sorted() }

    // Visible height of the card, measured from the bottom of the container
    val bottomY = remember(heightPx, positionY) { if (heightPx > 0) heightPx - positionY else initialHeight }

    // Allowed offset range: (offset of the tallest height, offset of the lowest height)
    val offsetBounds = remember(heightPx, currentHeight) {
        // Example: heightPx 1000 with heights 200, 500, 800 gives bounds (200, 800).
        if (currentHeight.isEmpty() || heightPx == 0) {
            Pair(0f, 0f)
        } else {
            val minValue = heightPx - currentHeight.last()
            val maxValue = heightPx - currentHeight.first()
            Pair(minValue, maxValue)
        }
    }

    // Runs at the first nonzero measurement and places the card so its visible height equals
    // initialHeight, e.g. 1000 - 200 = 800. Content is not composed until isInitialized.
    LaunchedEffect(heightPx) {
        if (heightPx > 0 && !isInitialized) {
            positionY = heightPx - initialHeight
            selectedHeightIndex = currentHeight.indexOf(initialHeight)
            isInitialized = true
            snapshotFlow?.updateSelectedIndex(selectedHeightIndex)
        }
    }
    // Launched in the composition scope, so a restart of this effect on a key change does not
    // cancel an animation already running.
    LaunchedEffect(index, heightPx, currentHeight) {
        if (isInitialized && heightPx > 0 && !isManuallyExpanded &&
            index in currentHeight.indices && index != selectedHeightIndex
        ) {
            selectedHeightIndex = index
            val targetY = heightPx - currentHeight[index]
            coroutineScope.launch {
                animateToTargetPosition(startPosition = positionY, targetPosition = targetY) { position ->
                    positionY = position
                }
            }
        }
    }

    var isAnimating by remember { mutableStateOf(false) }

    LaunchedEffect(expandY) {
        val requestedY = expandY ?: return@LaunchedEffect
        // A request is dropped before measurement, during a drag, or while an earlier request
        // animates. Because the effect is keyed on expandY, repeating the same value does not
        // retry.
        if (!isInitialized || isPressed || isAnimating || currentHeight.isEmpty()) return@LaunchedEffect
        isManuallyExpanded = true
        dragOffset = 0f
        velocity = 0f
        // The request is clamped to the bounds, then snapped to the nearest height by passing zero
        // velocity.
        val targetY = getTargetOffsetY(
            requestedY.coerceIn(offsetBounds.first, offsetBounds.second),
            0f,
            heightPx,
            currentHeight
        )
        // Exact float equality matches because targetY came from the same heightPx - height
        // expression. With no match the index stays unchanged.
        val targetIndex = currentHeight.indexOfFirst { heightPx - it == targetY }
        if (targetIndex >= 0) {
            selectedHeightIndex = targetIndex
        }
        // Blocks further expandY requests until the animation ends and onSettle runs.
        isAnimating = true
        coroutineScope.launch {
            animateToTargetPosition(startPosition = positionY, targetPosition = targetY) { position ->
                positionY = position
            }
            isAnimating = false
            onSettle?.invoke()
        }
    }

    // Smallest snap height at or above the visible height, else the lowest one
    val initial = remember(bottomY, currentHeight) {
        if (currentHeight.isNotEmpty()) {
            val targetH = currentHeight.firstOrNull { it >= bottomY } ?: currentHeight.first()
            targetH
        } else {
            bottomY
        }
    }

    // Fires on every position change during drags and animations once initialized.
    LaunchedEffect(bottomY, initial) {
        if (isInitialized && currentHeight.isNotEmpty()) {
            snapshotFlow?.updateCurrentHeight(bottomY, initial)
        }
    }

    // Converted to pixels so it can be compared with the drag start y, which is relative to the
    // card's top.
    val handleHeightPx = with(LocalDensity.current) { handleHeight.toPx() }

    // onSizeChanged feeds heightPx, and clipping hides the part of the card pushed below the
    // container.
    Box(
        modifier = modifier
            .fillMaxSize()
            .onSizeChanged { heightPx = it.height }
            .clipToBounds(),
        contentAlignment = Alignment.TopStart
    ) {
        if (isInitialized) {
            val offsetModifier = Modifier
                .fillMaxWidth()
                .offset { IntOffset(0, positionY.roundToInt()) }
            val gestureModifier = if (enabled) {
                // The keys restart the detector so its callbacks read current bounds and heights.
                Modifier.pointerInput(handleHeightPx, offsetBounds, heightPx, currentHeight) {
                    detectVerticalDragGestures(
                        onDragStart = { start ->
                            // Dragging only starts from the handle area at the top of the card
                            isPressed = start.y <= handleHeightPx
                            if (isPressed) {
                                // A drag overrides an earlier expandY request, so index changes
                                // apply again.
                                isManuallyExpanded = false
                                // Stops a running release animation so it and the drag do not both
                                // write positionY.
                                settleJob?.cancel()
                                dragOffset = positionY
                                velocity = 0f
                            }
                        },
                        onVerticalDrag = { change, dragAmount ->
                            if (isPressed) {
                                // Consumed so the same drag is not handled again by other pointer
                                // handlers.
                                change.consume()
                                velocity = dragAmount
                                // Example: bounds (200, 800), dragOffset 210, delta -30 gives 180,
                                // clamped to 200.
                                dragOffset = (dragOffset + dragAmount).coerceIn(offsetBounds.first, offsetBounds.second)
                                positionY = dragOffset
                            }
                        },
                        onDragEnd = {
                            if (isPressed) {
                                isPressed = false
                                // Example: heightPx 1000, heights 200, 500, 800, positionY 600,
                                // upward last delta selects offset 500.
                                val targetY = getTargetOffsetY(positionY, velocity, heightPx, currentHeight)
                                val targetIndex = currentHeight.indexOfFirst { heightPx - it == targetY }
                                if (targetIndex >= 0) {
                                    selectedHeightIndex = targetIndex
                                }
                                settleJob = coroutineScope.launch {
                                    animateToTargetPosition(startPosition = positionY, targetPosition = targetY) { position ->
                                        positionY = position
                                    }
                                }
                            }
                        },
                        onDragCancel = {
                            isPressed = false
                        }
                    )
                }
            } else {
                Modifier
            }
            Box(modifier = offsetModifier.then(gestureModifier)) {
                content()

                if (enabled) {
                    // An empty click handler over the handle strip, layered above the content, so
                    // taps there reach this box rather than the content beneath.
                    Box(modifier = Modifier
                        .height(handleHeight)
                        .fillMaxWidth()
                        .clickable { }
                        .align(Alignment.TopCenter)
                    )
                }
            }
        }
    }
}

/**
 * Animates from start to target over 300 ms with a cubic ease-out, reporting a position about
 * every 16 ms.
 */
internal suspend fun animateToTargetPosition(
    startPosition: Float,
    targetPosition: Float,
    onPositionUpdate: (Float) -> Unit
) {
    val distance = targetPosition - startPosition
    // Equal positions return without any callback.
    if (distance == 0f) return

    val duration = 300L
    val startTime = System.currentTimeMillis()

    while (true) {
        val currentTime = System.currentTimeMillis()
        // Progress comes from the wall clock, so slow frames reduce the number of steps, not the
        // total time. At 150 ms, progress 0.5 eases to 0.875 of the distance.
        val progress = ((currentTime - startTime).toFloat() / duration).coerceIn(0f, 1f)

        val easedProgress = easeOutCubic(progress)

        val currentPosition = easedProgress * distance + startPosition
        onPositionUpdate(currentPosition)

        // The last call uses progress 1, whose eased value is 1, so the final reported position is
        // the target.
        if (progress >= 1f) break
        delay(16)
    }
}

/**
 * Returns 1 - (1 - p)^3: fast at first, flattening toward 1.
 */
private fun easeOutCubic(progress: Float): Float {
    val remaining = 1f - progress
    return 1f - remaining * remaining * remaining
}

/**
 * Maps an offset and drag direction to a snap offset heightPx - height, returning the offset
 * unchanged for an empty list or when no snap lies in the moving direction.
 */
internal fun getTargetOffsetY(
    currentOffsetY: Float,
    velocity: Float,
    heightPx: Int,
    heights: List<Float>
): Float {
    if (heights.isEmpty()) {
        return currentOffsetY
    }

    return when {
        // Example: heightPx 1000, heights 200, 500, 800, offset 600 gives distances 200, 100, 400,
        // so 500.
        velocity == 0f -> {
            var target = currentOffsetY
            var minDistance = Float.MAX_VALUE

            heights.forEach { height ->
                val offsetY = heightPx - height
                val distance = abs(offsetY - currentOffsetY)
                if (distance < minDistance) {
                    minDistance = distance
                    target = offsetY
                }
            }
            target
        }
        // Moving down, offsets increase: scanning tallest first, offset 600 passes 200 and 500 and
        // lands on 800.
        velocity > 0 -> {
            // Moving down: nearest snap offset at or below the current offset
            heights.indices.reversed().firstOrNull { i ->
                val offset = heightPx - heights[i]
                offset >= currentOffsetY
            }?.let { i ->
                heightPx - heights[i]
            } ?: currentOffsetY
        }
        else -> {
            // Moving up: nearest snap offset at or above the current offset
            heights.firstOrNull { height ->
                val offset = heightPx - height
                // Moving up, offset 600 skips 800 and takes 500. The ascending order makes the
                // first match the nearest one above.
                offset <= currentOffsetY
            }?.let { height ->
                heightPx - height
            } ?: currentOffsetY
        }
    }
}
