/*
 * Compose helpers tied to the hosting activity, plus modifiers and a text-field transform.
 * FinishBackHandler arms on a first back press and finishes the activity on a second one within
 * 1500 ms. It shows its content slot, such as FinishBackPrompt, only while armed. ScreenOn and
 * SecureScreen apply a ScreenUtils window setting while they are in composition and clear it on
 * disposal. The rest covers a dashed border drawn over content, debug-only test tags, space
 * stripping that keeps the selection in place, and a touch tracker that reports release only after
 * a delay.
 */
@file:JvmName("ComposeUtils")

package app.compose2

import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.callelor.moment.common.StringResIds

import kqus.ScreenUtils
import app.shadow.commonShadow
import kert.AppTheme
import app.toast.ToastUtils
import lacp.AppLogger
import lacp.BuildFlags

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun FinishBackHandler(content: @Composable () -> Unit = {}) {

    val activity = LocalActivity.current
    // Armed state; remember keeps it across recompositions so the second press can see the first.
    val isFinishOnSecondBackPress = remember { mutableStateOf(false) }

    // Reset timer for the exit prompt
    LaunchedEffect(isFinishOnSecondBackPress.value) {
        delay(1500)
        if (isFinishOnSecondBackPress.value) {
            isFinishOnSecondBackPress.value = false
        }
    }

    // Press once more to exit
    BackHandler {
        // Armed means a press came less than 1500 ms ago, so this press exits. Otherwise it arms.
        if (isFinishOnSecondBackPress.value) {
            AppLogger.logD("Second back press detected, finishing activity", TAG)
            ToastUtils.setInterceptByFinishHandler(false)
            isFinishOnSecondBackPress.value = false
            // With no activity in the composition local, finish is skipped, but the state is still
            // reset.
            activity?.finish()
        } else {
            AppLogger.logD("First back press detected, showing exit prompt", TAG)
            ToastUtils.setInterceptByFinishHandler(true)
            ToastUtils.cancelToast()
            isFinishOnSecondBackPress.value = true
        }
    }

    // The prompt slot disappears as soon as the timer or a finish clears the flag.
    if (isFinishOnSecondBackPress.value) {
        content()
    }
}

@Composable
fun FinishBackPrompt() {


    val hatch = AppTheme.colors.toastBackground

    // The outer full-size box gives the inner box a frame to center in, so the prompt floats
    // mid-screen.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .background(color = hatch, shape = RoundedCornerShape(16.dp))
                .commonShadow()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = stringResource(StringResIds.common_press_again_to_exit),
                modifier = Modifier
                    .align(Alignment.Center),
                color = AppTheme.colors.toastText,
                fontSize = 15.sp,
                fontWeight = FontWeight.W500,
                textAlign = TextAlign.Center
            )
        }
    }
}

@Composable
fun ScreenOn() {
    val activity = LocalActivity.current

    // Keyed on Unit, so the flag is set once on entry and cleared on leaving, using the activity
    // seen at entry.
    DisposableEffect(Unit) {
        ScreenUtils.keepScreenOn(activity)
        onDispose {
            ScreenUtils.clearScreenOn(activity)
        }
    }
}

@Composable
fun SecureScreen(enable: Boolean = true) {
    val activity = LocalActivity.current

    // Toggling enable disposes the old effect first, which clears only if that one had enabled it,
    // then applies the new value.
    DisposableEffect(enable) {
        if (enable) {
            ScreenUtils.secureScreen(activity)
        }
        onDispose {
            if (enable) {
                ScreenUtils.clearSecureScreen(activity)
            }
        }
    }
}

/**
 * Intra-box dashed border decoration. Supports Rectangle, Rounded Rectangle and Generic Path.
 */
fun Modifier.dashedBorder(
    width: Dp,
    color: Color,
    shape: Shape = CircleShape,
    dashOn: Dp,
    dashOff: Dp
): Modifier = drawWithCache {
    val strokePx = width.toPx()
    // A width of zero or less draws just the content, with no border.
    if (strokePx <= 0f) return@drawWithCache onDrawWithContent { drawContent() }

    // 1. Calculate the path aligned with the decoration frame (inset by half stroke on each side)
    val w = (size.width - strokePx).coerceAtLeast(0f)
    val h = (size.height - strokePx).coerceAtLeast(0f)
    val outline: Outline = shape.createOutline(Size(w, h), layoutDirection, this)

    // The two intervals alternate drawn and skipped lengths along the path.
    val stroke = Stroke(
        width = strokePx,
        pathEffect = PathEffect.dashPathEffect(floatArrayOf(dashOn.toPx(), dashOff.toPx()))
    )

    onDrawWithContent {
        // Content is drawn first, so the border paints over it.
        drawContent()
        // 2. Translate coordinates: pull path origin to align with content origin
        val half = strokePx / 2f
        drawContext.transform.translate(half, half)
        // The finally block undoes the shift even if drawing throws, leaving later draw calls
        // unshifted.
        try {
            when (outline) {
                is Outline.Rectangle -> drawRect(
                    color = color,
                    topLeft = Offset.Zero,
                    size = outline.rect.size,
                    style = stroke
                )
                is Outline.Rounded -> drawRoundRect(
                    color = color,
                    topLeft = Offset.Zero,
                    size = Size(outline.roundRect.width, outline.roundRect.height),
                    cornerRadius = outline.roundRect.topLeftCornerRadius,
                    style = stroke
                )
                is Outline.Generic -> drawPath(
                    path = outline.path,
                    color = color,
                    style = stroke
                )
            }
        } finally {
            // 3. Remember to restore coordinate system
            drawContext.transform.translate(-half, -half)
        }
    }
}


/**
 * Tags are added only in debug builds, and release builds get the modifier back unchanged.
 */
inline fun Modifier.debugTestTag(tag: String): Modifier {
    return if (BuildFlags.isDebug()) this.testTag(tag) else this
}

inline fun Modifier.debugTestTagsAsResourceId(): Modifier {
    return if (BuildFlags.isDebug()) {
        // Exposes test tags as resource ids to UI automation below this node.
        this.semantics { testTagsAsResourceId = true }
    } else {
        this
    }
}

/**
 * Log tag for the back handler messages.
 */
private const val TAG = "FinishBackHandler"


fun TextFieldValue.removeSpaces(): TextFieldValue {

    // With no spaces, the same instance is returned, so no new value is emitted.
    if (' ' !in this.text) return this

    val oldText = this.text
    val newText = oldText.replace(" ", "")

    // Shifts an index left by the spaces before it. In "a b c", index 3 has one space before it
    // and maps to 2 in "abc". Out-of-range indexes are clamped to both texts.
    fun adjust(displayPosition: Int): Int {
        val safeIndex = displayPosition.coerceIn(0, oldText.length)
        val spacesBefore = oldText.take(safeIndex)
            .count { it == ' ' }
        return (safeIndex - spacesBefore).coerceIn(0, newText.length)
    }

    val adjustedStart = adjust(this.selection.start)
    val adjustedEnd = adjust(this.selection.end)

    return this.copy(
        text = newText,
        selection = TextRange(adjustedStart, adjustedEnd)
    )
}


fun Modifier.touchToControlScroll(
    coroutineScope: CoroutineScope,
    /** Delay in ms before the touch state is released after the finger lifts */
    timeoutMillis: Long = 1000L,
    onTouchStateChanged: (Boolean) -> Unit
): Modifier {
    // The pending release is shared by every gesture in this pointer block, so a new touch can
    // cancel it.
    var releaseJob: Job? = null

    return this
        .pointerInput(Unit) {
            awaitEachGesture {
                // Already-consumed downs still count, so a scroll started by a child is still seen
                // as a touch.
                awaitFirstDown(requireUnconsumed = false)
                // Consider as touched when finger is pressed
                releaseJob?.cancel()
                onTouchStateChanged(true)

                // Waiting for finger release
                do {
                    // Loops until no pointer is pressed, so with several fingers the release waits
                    // for the last one.
                    val event = awaitPointerEvent(PointerEventPass.Main)
                } while (event.changes.any { it.pressed })

                // Delay to release state after finger release
                val newReleaseJob = coroutineScope.launch {
                    delay(timeoutMillis)
                    onTouchStateChanged(false)
                }
                releaseJob = newReleaseJob
            }
        }
}
