/*
 * Holds an immutable snapshot of one sticker drag-and-rotate gesture, and each handler returns an
 * updated copy, the same instance when nothing applies, or null when the gesture ends. The primary
 * pointer drags the sticker relative to anchors captured earlier. withSecondaryPointer must record
 * a second pointer's angle before rotateWithPointer has any effect. releasePointer hands control
 * to whichever pointer remains, and overlapsDeleteArea tests the square sticker against the delete
 * area.
 */
package app.sticker

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerInputChange
import com.callelor.moment.common.bean.user.ProfileTagLayout

data class StickerGestureSession(
    val stickerKey: String,
    val sticker: ProfileTagLayout,
    val startLeftPx: Float,
    val startTopPx: Float,
    val startRotation: Float,
    val currentLeftPx: Float,
    val currentTopPx: Float,
    val currentRotation: Float,
    val primaryPointerId: PointerId,
    val secondaryPointerId: PointerId? = null,
    val primaryAnchorPointer: Offset,
    val primaryAnchorLeftPx: Float,
    val primaryAnchorTopPx: Float,
    val rotationAnchorDegrees: Float = startRotation,
    val rotationAnchorFingerAngle: Float? = null,
) {
    /**
     * Treats the sticker as a square of stickerSizePx, so left 20 and size 100 give a center x of
     * 70.
     */
    fun centerOffset(stickerSizePx: Float): Offset {
        return Offset(
            x = currentLeftPx + stickerSizePx / 2f,
            y = currentTopPx + stickerSizePx / 2f,
        )
    }

    fun withSecondaryPointer(
        pressedChanges: ArrayList<PointerInputChange>,
        cardSizePx: Float,
        density: Float,
    ): StickerGestureSession {
        // Only the first extra pointer is captured, and later ones are ignored while a secondary
        // pointer exists.
        if (secondaryPointerId != null) return this
        val pointer = pressedChanges.firstOrNull { it.id != primaryPointerId } ?: return this
        val fingerAngle = angleFromCenter(
            center = centerOffset(stickerSizePx = cardSizePx),
            point = pointer.position.toCardOffset(density),
        )
        // Records the baseline that rotateWithPointer measures against, so rotation continues from
        // the current angle.
        return copy(
            secondaryPointerId = pointer.id,
            rotationAnchorDegrees = currentRotation,
            rotationAnchorFingerAngle = fingerAngle,
        )
    }

    fun moveWithPointer(
        pressedChanges: ArrayList<PointerInputChange>,
        density: Float,
        cardWidthPx: Float,
        cardSizePx: Float,
    ): StickerGestureSession {
        val pointer = pressedChanges.firstOrNull { it.id == primaryPointerId } ?: return this
        val currentFingerOffset = pointer.position.toCardOffset(density)
        // The new left is the finger's travel since the anchor plus the anchor left. For example,
        // anchor finger x 100, anchor left 50 and finger at 130 give 80, which is then clamped to
        // 0..maxStickerOffsetPx.
        val nextLeft = (currentFingerOffset.x - primaryAnchorPointer.x + primaryAnchorLeftPx)
            .coerceIn(0f, maxStickerOffsetPx(cardWidthPx, cardSizePx))
        val nextTop = currentFingerOffset.y - primaryAnchorPointer.y + primaryAnchorTopPx
        return copy(
            currentLeftPx = nextLeft,
            currentTopPx = nextTop,
        )
    }

    fun rotateWithPointer(
        pressedChanges: ArrayList<PointerInputChange>,
        cardSizePx: Float,
        density: Float,
    ): StickerGestureSession {
        val pointerId = secondaryPointerId ?: return this
        val anchorFingerAngle = rotationAnchorFingerAngle ?: return this
        val pointer = pressedChanges.firstOrNull { it.id == pointerId } ?: return this
        val currentFingerAngle = angleFromCenter(
            center = centerOffset(stickerSizePx = cardSizePx),
            point = pointer.position.toCardOffset(density),
        )
        // Rotation is relative to the anchor, so anchor rotation 10 with the finger angle moving
        // from 30 to 75 gives 10 plus the normalized delta of 45.
        val deltaAngle = normalizeAngleDelta(currentFingerAngle - anchorFingerAngle)
        return copy(
            currentRotation = normalizeRotation(rotationAnchorDegrees + deltaAngle),
        )
    }

    fun releasePointer(
        pressedChanges: ArrayList<PointerInputChange>,
        density: Float,
    ): StickerGestureSession? {
        val primaryPointer = pressedChanges.firstOrNull { it.id == primaryPointerId }
        val secondaryPointer = secondaryPointerId?.let { secondaryId ->
            pressedChanges.firstOrNull { it.id == secondaryId }
        }
        val primaryStillPressed = primaryPointer != null
        // With no secondary pointer, that side counts as still pressed, so only the primary's
        // release matters.
        val secondaryStillPressed = secondaryPointerId == null || secondaryPointer != null

        if (primaryStillPressed && secondaryStillPressed) return this

        return when {
            // When the primary lifts, the secondary is promoted and the anchors reset to the
            // current position and rotation, so the sticker does not jump.
            !primaryStillPressed && secondaryPointer != null -> copy(
                primaryPointerId = secondaryPointer.id,
                secondaryPointerId = null,
                primaryAnchorPointer = secondaryPointer.position.toCardOffset(density),
                primaryAnchorLeftPx = currentLeftPx,
                primaryAnchorTopPx = currentTopPx,
                rotationAnchorDegrees = currentRotation,
                rotationAnchorFingerAngle = null,
            )
            // When only the secondary lifts, the primary is re-anchored at the current position.
            // If neither pointer remains, the session ends with null.
            primaryPointer != null -> copy(
                secondaryPointerId = null,
                primaryAnchorPointer = primaryPointer.position.toCardOffset(density),
                primaryAnchorLeftPx = currentLeftPx,
                primaryAnchorTopPx = currentTopPx,
                rotationAnchorDegrees = currentRotation,
                rotationAnchorFingerAngle = null,
            )
            else -> null
        }
    }

    fun overlapsDeleteArea(
        deleteAreaBounds: StickerDeleteAreaBounds,
        stickerSizePx: Float,
    ): Boolean {
        val stickerRight = currentLeftPx + stickerSizePx
        val stickerBottom = currentTopPx + stickerSizePx
        // Strict comparisons mean that edges which only touch do not count as overlapping.
        return currentLeftPx < deleteAreaBounds.rightPx &&
            stickerRight > deleteAreaBounds.leftPx &&
            currentTopPx < deleteAreaBounds.bottomPx &&
            stickerBottom > deleteAreaBounds.topPx
    }
}
