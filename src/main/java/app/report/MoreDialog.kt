/*
 * Shows a list of actions as a four-column grid in a bottom sheet that fades and slides in over a
 * full-screen dialog. Three remembered states drive it: an open flag set once after first
 * composition, a dismissed flag, and a drag offset in pixels. The animated alpha and vertical
 * offset are derived from those states. Every exit path (back request, backdrop tap, close icon,
 * item tap, long enough downward drag) only sets the dismissed flag, so the caller's onDismiss
 * runs after the fade-out has finished.
 */
package app.report

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlin.math.roundToInt

import app.compose2.debounceClick
import app.compose2.debugTestTag
import kert.AppTheme
import compose.widget.FullScreenDialog
import androidx.compose.ui.res.painterResource
import com.callelor.moment.common.StringResIds
import drawable.CommonIcons

/**
 * The caller keeps the dialog in composition until onDismiss fires; the dialog never removes
 * itself.
 */
@Composable
fun MoreDialog(
    actions: List<MoreAction>,
    testTag: String? = "dialog_more_options_grid",
    onDismiss: () -> Unit,
) {
    // Used to turn the 300dp hidden offset and the 150dp drag threshold into pixels, since the
    // offsets work in pixels.
    val density = LocalDensity.current
    val isOpen = remember { mutableStateOf(false) }
    val isDismissed = remember { mutableStateOf(false) }
    // Pixels, positive downward; the drag handler adds to it and sets it back to 0 when a drag is
    // too short to dismiss.
    val dragOffset = remember { mutableFloatStateOf(0f) }

    // Shared by all animations so the fade and the slide move in step over the same 150ms.
    val easing = CubicBezierEasing(0f, 0f, 0.58f, 1f)
    // The listener runs at the end of every alpha animation, but the fade-in ends with isDismissed
    // false, so onDismiss fires only once, after the fade-out.
    val alpha by animateFloatAsState(
        targetValue = if (isOpen.value && !isDismissed.value) 1f else 0f,
        animationSpec = tween(durationMillis = 150, easing = easing),
        label = "alpha",
        finishedListener = { if (isDismissed.value) onDismiss() },
    )

    // The sheet sits 300dp below its place until opened and slides back there when dismissed.
    val translationY by animateFloatAsState(
        targetValue = when {
            // Checked before the open state so a dismissal wins over whatever drag offset is left,
            // even when a drag just ended past the threshold.
            isDismissed.value -> with(density) { 300.dp.toPx() }
            // While open the sheet follows the finger through a 150ms tween, so a release below
            // the threshold eases back to 0 instead of jumping.
            isOpen.value -> dragOffset.floatValue
            else -> with(density) { 300.dp.toPx() }
        },
        animationSpec = tween(durationMillis = 150, easing = easing),
        label = "translationY",
    )

    val animatedDragOffset by animateFloatAsState(
        targetValue = dragOffset.floatValue,
        animationSpec = tween(durationMillis = 150, easing = easing),
        label = "animatedDragOffset",
    )

    // animateFloatAsState starts from its first target (alpha 0, offset 300dp), so flipping the
    // flag after the first frame is what makes the entry animate.
    LaunchedEffect(Unit) { isOpen.value = true }

    // Back presses land here and only start the exit animation.
    FullScreenDialog(
        onDismissRequest = { isDismissed.value = true },
        content = {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .debounceClick { isDismissed.value = true },
                contentAlignment = Alignment.TopStart,
            ) {
                // Offset comes before background so the rounded surface moves with its content.
                // The empty tap detector takes taps inside the sheet so they do not reach the
                // backdrop's dismiss click.
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .offset { IntOffset(0, translationY.roundToInt()) }
                        .graphicsLayer(alpha = alpha)
                        .background(
                            color = AppTheme.colors.surface,
                            shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
                        )
                        .navigationBarsPadding()
                        .pointerInput(Unit) { detectTapGestures { } }
                        .pointerInput(Unit) {
                            // Only the vertical part of each drag counts. Consuming the change
                            // keeps the grid and the backdrop from reacting to the same pointer.
                            detectDragGestures(
                                onDrag = { change, dragAmount ->
                                    change.consume()
                                    val newOffset: Float = dragOffset.floatValue + dragAmount.y
                                    dragOffset.floatValue = newOffset
                                },
                                onDragEnd = {
                                    val threshold = with(density) { 150.dp.toPx() }
                                    if (dragOffset.floatValue > threshold) {
                                        // dragOffset is left as is; the translation target
                                        // switches to 300dp and the fade-out follows.
                                        isDismissed.value = true
                                    } else {
                                        // For example at density 2 the threshold is 300px, so a
                                        // 200px drag ends here and the sheet slides back.
                                        dragOffset.floatValue = 0f
                                    }
                                },
                            )
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Header row with the title centred and the close icon pinned to its top end.
                    Box(modifier = Modifier.fillMaxWidth()) {
                        Text(
                            text = stringResource(StringResIds.common_more),
                            modifier = Modifier.align(Alignment.Center),
                            color = AppTheme.colors.textPrimary,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.W500,
                        )
                        // The click area covers the full 56dp because padding is applied after
                        // debounceClick, while the icon is drawn in the inner 24dp (56 − 2 × 16).
                        Image(
                            painter = painterResource(CommonIcons.commonClose),
                            contentDescription = null,
                            modifier = Modifier
                                .size(56.dp)
                                .debugTestTag("dialog_close_button")
                                .debounceClick { isDismissed.value = true }
                                .padding(16.dp)
                                .align(Alignment.TopEnd),
                            colorFilter = ColorFilter.tint(color = AppTheme.colors.textPrimary),
                        )
                    }
                    // The test tag is applied only when the caller passes a non-null tag.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(4),
                        modifier = Modifier
                            .let { if (testTag != null) it.debugTestTag(testTag) else it }
                            .padding(start = 20.dp, end = 20.dp, bottom = 4.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalArrangement = Arrangement.SpaceBetween,
                    ) {
                        // Keys come from getName(), so names must be unique within actions; the
                        // lazy grid rejects a key used twice. On click the action's own onDismiss
                        // runs first, then the sheet starts its exit.
                        items(
                            items = actions,
                            key = { action -> "more_${action.getName()}" },
                        ) { action ->
                            MoreItemCard(
                                moreAction = action,
                                onClick = {
                                    action.onDismiss()
                                    isDismissed.value = true
                                },
                            )
                        }
                    }
                }
            }
        },
    )
}

/**
 * With an empty list only the header and an empty grid are shown.
 */
@Preview
@Composable
fun MoreDialogPreview() {
    MoreDialog(actions = emptyList(), onDismiss = {})
}
