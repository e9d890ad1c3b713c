package app.animation2

import app.geometry.AnimationFrameUtils

// Animate the card from rest to its settled scale, lift, depth and rotation using frame-driven updates
suspend fun SettleAnimation(settleDuration: Long, state: OnboardingAnimator, stableOffsetY: Float) {
    AnimationFrameUtils.animateWithFrames(durationMillis = settleDuration) { current ->
        val p = Easing2.easeInOut(current)
        state.setCardScaleX(Easing2.lerp(1f, 0f, p))
        // The lift target scales with stableOffsetY: for 100f the card rises to -44f.
        state.setCardLift(Easing2.lerp(0f, -stableOffsetY * 0.44f, p))
        state.setCardDepth(Easing2.lerp(0f, -8f, p))
        // Ends at -π/30 radians, a 6° tilt.
        state.setCardRotation(Easing2.lerp(0f, -(Math.PI / 30f).toFloat(), p))
        state.setCardScaleY(Easing2.lerp(1f, 0.99f, p))
    }
}
