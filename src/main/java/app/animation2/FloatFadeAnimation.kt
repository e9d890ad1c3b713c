/*
 * Over 280 ms, eases the card's two translations and its rotation toward 0 and both scales toward
 * 1 on an ease-out curve.
 */
package app.animation2

import app.geometry.AnimationFrameUtils.animateWithFrames
import app.animation2.Easing2.easeOut
import app.animation2.Easing2.lerp

class FloatFadeAnimation(
    private val target: OnboardingAnimator,
    private val startX: Float,
    private val startY: Float,
    private val startScale: Float,
    private val startAlpha: Float,
    private val endY: Float,
) {
    suspend fun run() {
        animateWithFrames(280L) { frame ->
            val eased = easeOut(frame)
            target.cardTranslationX.floatValue = lerp(startX, 0f, eased)
            target.cardTranslationY.floatValue = lerp(startY, 0f, eased)
            // startScale is the rotation's start value, startAlpha is the X scale's start and endY
            // is the Y scale's start; every end value is a fixed constant.
            target.cardRotation.floatValue = lerp(startScale, 0f, eased)
            target.cardScaleX.floatValue = lerp(startAlpha, 1f, eased)
            target.cardScaleY.floatValue = lerp(endY, 1f, eased)
        }
    }
}
