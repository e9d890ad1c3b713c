package app.sticker

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange

import kotlin.jvm.internal.Ref

// Follows the pointer that went down until it is lifted or no longer reported,
// keeping its latest position in card coordinates.
internal suspend fun AwaitPointerEventScope.trackStickerDrag(
    released: Ref.BooleanRef,
    finished: Ref.BooleanRef,
    cardScale: Float,
    latestOffset: Ref.LongRef,
    down: PointerInputChange,
) {
    while (true) {
        // The Initial pass sees events before descendant handlers do.
        val change = awaitPointerEvent(PointerEventPass.Initial).changes
            .firstOrNull { it.id == down.id }
        // A vanished pointer sets finished without released, separating loss from a normal lift.
        if (change == null) {
            finished.element = true
            return
        }
        if (!change.pressed) {
            released.element = true
            finished.element = true
            return
        }
        // Stored packed so the Long ref holds both coordinates.
        latestOffset.element = change.position.toCardOffset(cardScale).packedValue
    }
}
