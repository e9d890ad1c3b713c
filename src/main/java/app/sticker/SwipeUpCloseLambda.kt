/*
 * Calls onSwipeUp once for an upward swipe that starts outside every sticker. It reads the Final
 * pass, so a change already consumed in an earlier pass is skipped rather than treated as a swipe.
 */
package app.sticker

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import com.callelor.moment.common.bean.user.ProfileTagLayout

suspend fun AwaitPointerEventScope.swipeUpCloseLambda(
    offsetScale: Float,
    stickers: List<ProfileTagLayout>,
    cardWidth: Float,
    cardHeight: Float,
    stickerScale: Float,
    onSwipeUp: () -> Unit,
) {
    val down =
        awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Final)
    val downOffset = down.position.toCardOffset(offsetScale)
    val hit = findHitSticker(
        position = downOffset,
        list = stickers,
        ocCardWidthPx = cardWidth,
        ocCardHeightPx = cardHeight,
        stickerSizePx = stickerScale,
    )
    // A press that lands on a sticker is left alone; the handler waits for its release and
    // returns.
    if (hit != null) {
        waitForPointerRelease(down.id, PointerEventPass.Final)
        return
    }

    val touchSlop = viewConfiguration.touchSlop
    while (true) {
        val event = awaitPointerEvent(PointerEventPass.Final)
        // The loop ends if the original pointer leaves the event or lifts.
        val change = event.changes.firstOrNull { it.id == down.id } ?: break
        if (!change.pressed) {
            break
        }
        // The delta is measured from the first down, so small moves add up across frames toward
        // touchSlop.
        val delta = change.position - down.position
        if (change.isConsumed) {
            continue
        }
        if (!isSwipeUpToClose(delta, touchSlop)) {
            continue
        }
        // Consumes the change that triggered the close, then stops, so onSwipeUp fires at most
        // once per press.
        change.consume()
        onSwipeUp()
        break
    }
}
