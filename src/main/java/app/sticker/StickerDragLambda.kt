/*
 * Handles one press on a profile card: it finds the sticker under the finger, uses a short window
 * to tell a still hold from a tap or an early move, and then runs a drag loop. The drag is
 * published through profileLayerState, which holds the live StickerDragState while the drag runs
 * and is reset to null on every exit path. Each frame passes the state through
 * withSecondaryPointer, releasePointer, moveWithPointer and rotateWithPointer, in that order; a
 * null from either of the first two ends the loop. On release, the final pixels either remove the
 * sticker, if it overlaps the delete area, or update its layout.
 */
package app.sticker

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.positionChanged
import com.callelor.moment.common.bean.user.ProfileTagLayout
import com.callelor.moment.home.R
import analytics.AppLogEventBuilder
import app.toast.ToastUtils2
import kotlin.jvm.internal.Ref
import profile.UserProfileViewModel

suspend fun AwaitPointerEventScope.stickerDragLambda(
    offsetScale: Float,
    stickers: List<ProfileTagLayout>,
    cardWidth: Float,
    cardHeight: Float,
    stickerScale: Float,
    hapticFeedback: HapticFeedback,
    stickerEditor: UserProfileViewModel,
    profileLayerState: MutableState<StickerDragState?>,
    ownerLayout: StickerDeleteAreaBounds,
) {
    val down =
        awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    val touchOffset = down.position.toCardOffset(offsetScale)
    val hit = findHitSticker(
        offset = touchOffset,
        stickers = stickers,
        cardWidthPx = cardWidth,
        cardHeightPx = cardHeight,
        stickerScale = stickerScale,
    )
    // With no sticker under the touch, the handler only waits for this pointer's release and
    // returns without touching any state.
    if (hit == null) {
        waitForPointerRelease(down.id, PointerEventPass.Initial)
        return
    }

    val sticker = hit.sticker
    val stickerIndex = hit.index
    val key = stickerKey(sticker, stickerIndex)
    // The stored ratio is clamped to 0..1 before scaling, so x = 0.25 on a 400px card starts at
    // 100px, and x = 1.3 starts at 400px.
    val startLeft = sticker.x.orZero().coerceIn(0f, 1f) * cardWidth
    val startTop = sticker.y.orZero().coerceIn(0f, 1f) * cardHeight
    val startAngle = normalizeRotation(sticker.r ?: 0f)
    var longPressed = false
    var dragState: StickerDragState? =
        null
    var moved =
        false
    val touchPoint =
        Ref.ObjectRef<Offset>().apply { element = touchOffset }

    // For 100 ms, a lift means a tap and a position change means a move, and neither starts a
    // drag; only a timeout with the finger still down leaves moved false. Until then, touchPoint
    // follows the held pointer's latest card-space position.
    withTimeoutOrNull(100L) {
        while (true) {
            val event = awaitPointerEvent(PointerEventPass.Initial)
            val pressed = event.changes.filter { it.pressed }
            if (pressed.isEmpty()) {
                // A quick tap shows the long-press hint and starts no drag.
                longPressed = true
                // Setting moved here also blocks the drag, so a tap only shows the hint.
                moved = true
                return@withTimeoutOrNull
            }
            if (pressed.any { it.positionChanged() }) {
                moved = true
                return@withTimeoutOrNull
            }
            touchPoint.element = pressed.last().position.toCardOffset(offsetScale)
        }
    }

    if (longPressed) {
        ToastUtils2.shortToast(R.string.home_profile_sticker_long_press_hint)
    }

    if (!moved) {
        // The origin and current values start equal, and the center starts at the sticker's
        // top-left pixels.
        dragState = StickerDragState(
            key = key,
            sticker = sticker,
            originLeftPx = startLeft,
            originTopPx = startTop,
            originRotation = startAngle,
            currentLeftPx = startLeft,
            currentTopPx = startTop,
            currentRotation = startAngle,
            primaryPointerId = down.id,
            secondaryPointerId = null,
            lastTouchOffsetPx = touchPoint.element,
            stickerCenterXPx = startLeft,
            stickerCenterYPx = startTop,
        )
        profileLayerState.value = dragState
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        val dragStartEvent = AppLogEventBuilder.create("profile_sticker_drag_start")
        dragStartEvent.putString("tag_name", sticker.tagName)
        dragStartEvent.send()
    }

    // Returns when no drag was started; from here on, the finally block clears the shared state
    // even on cancellation.
    var active = dragState ?: return
    try {
        while (true) {
            val event = awaitPointerEvent(PointerEventPass.Initial)
            val pressed = event.changes.filter { it.pressed }
            if (pressed.isEmpty()) {
                break
            }

            // A null from either step breaks out of the loop, but the commit below still runs with
            // the last active state.
            val promoted =
                active.withSecondaryPointer(
                    pressed,
                    stickerScale,
                    offsetScale
                ) ?: break

            val released =
                promoted.releasePointer(
                    pressed,
                    offsetScale
                ) ?: break

            active = released.moveWithPointer(
                pressed,
                offsetScale,
                cardWidth,
                stickerScale
            )
            active = active.rotateWithPointer(
                pressed,
                stickerScale,
                offsetScale
            )
            profileLayerState.value = active

            // Only the tracked primary and secondary pointers are consumed, and this happens on
            // the Initial pass, so later passes and other handlers see these changes as already
            // used.
            event.changes.forEach { change ->
                if (change.id == active.primaryPointerId || change.id == active.secondaryPointerId) {
                    change.consume()
                }
            }
        }

        val owner = ownerLayout
        val leftPx = active.currentLeftPx
        val topPx = active.currentTopPx
        val movedSticker = active.sticker
        // Ratios are clamped for the layout, but isOverflow uses the raw pixels; for example,
        // leftPx 420 on a 400px card gives 1.05 before clamping and marks overflow, so the clamped
        // layout is applied with persist false.
        val xRatio = (leftPx / cardWidth).coerceIn(0f, maxStickerPositionRatio(cardWidth, stickerScale))
        val yRatio = (topPx / cardHeight).coerceIn(0f, maxStickerPositionRatio(cardHeight, stickerScale))
        val angle = normalizeRotation(active.currentRotation)
        val isOverflow = leftPx < 0 || leftPx > maxStickerOffsetPx(cardWidth, stickerScale) ||
            topPx < 0 || topPx > maxStickerOffsetPx(cardHeight, stickerScale)
        val inDeleteArea = active.overlapsDeleteArea(owner, stickerScale)
        // The overlay is cleared before the editor calls, so a removed sticker is not still drawn
        // as dragged.
        profileLayerState.value = null

        if (inDeleteArea) {
            stickerEditor.trackStickerDrag(movedSticker, "remove")
            stickerEditor.removeSticker(movedSticker)
        } else {
            stickerEditor.trackStickerDrag(movedSticker, "move")
            stickerEditor.updateStickerLayout(
                sticker = active.sticker,
                xRatio = xRatio,
                yRatio = yRatio,
                rotation = angle,
                persist = !isOverflow,
            )
        }
    } finally {
        profileLayerState.value = null
    }
}
