/*
 * Holds a card's drawable state as an immutable value. lerp blends two states field by field
 * through Easing2.lerp, then clamps the results so sizes and alphas stay in range. Because alpha
 * defaults to 0f, a default state is fully transparent.
 */
package app.cardstack

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import app.animation2.Easing2

/** Visual state of a card — position, size, rotation, etc. */
data class CardVisualState(
    val center: Offset = Offset.Zero,
    val size: Size = Size.Zero,
    val xTilt: Float = 0f,
    val yTilt: Float = 0f,
    val zRotation: Float = 0f,
    val scale: Float = 1f,
    val alpha: Float = 0f,
    val overlayAlpha: Float = 0f,
    val zPosition: Float = 0f,
) {
    companion object {
        /** Linear interpolation between two visual states. */
        fun lerp(from: CardVisualState, to: CardVisualState, f: Float): CardVisualState {
            // Width and height are clamped at 0 and both alphas to 0..1 after blending, so values
            // out of range, such as from f outside 0..1, never reach Size or the alphas. zPosition
            // is taken from to, not blended, so draw order switches to the target at once, even at
            // f = 0.
            return CardVisualState(
                center = Offset(
                    Easing2.lerp(from.center.x, to.center.x, f),
                    Easing2.lerp(from.center.y, to.center.y, f),
                ),
                size = Size(
                    Easing2.lerp(from.size.width, to.size.width, f).coerceAtLeast(0f),
                    Easing2.lerp(from.size.height, to.size.height, f).coerceAtLeast(0f),
                ),
                xTilt = Easing2.lerp(from.xTilt, to.xTilt, f),
                yTilt = Easing2.lerp(from.yTilt, to.yTilt, f),
                zRotation = Easing2.lerp(from.zRotation, to.zRotation, f),
                scale = Easing2.lerp(from.scale, to.scale, f),
                alpha = Easing2.lerp(from.alpha, to.alpha, f).coerceIn(0f, 1f),
                overlayAlpha = Easing2.lerp(from.overlayAlpha, to.overlayAlpha, f).coerceIn(0f, 1f),
                zPosition = to.zPosition,
            )
        }
    }
}
