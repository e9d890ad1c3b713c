/*
 * Defines a set of motion parameters: lift, sway and rotate amplitudes, a duration and a phase
 * ratio. The companion keeps a fixed list of twelve such sets.
 */
package app.cardstack

data class CardBreathingProfile(
    val liftAmplitude: Float,
    val swayAmplitude: Float,
    val rotateAmplitude: Float,
    val duration: Float,
    val phaseRatio: Float,
) {
    companion object {
        /**
         * The twelve entries are built once with the companion object and shared by every reader.
         * Each entry pairs its own duration with a different phase ratio.
         */
        val profiles = listOf(
            CardBreathingProfile(5.8f, 2.2f, 0.020f, 3.35f, 0.10f),
            CardBreathingProfile(4.9f, 2.0f, 0.018f, 3.70f, 0.36f),
            CardBreathingProfile(6.1f, 2.5f, 0.022f, 3.95f, 0.22f),
            CardBreathingProfile(4.6f, 1.8f, 0.015f, 3.40f, 0.64f),
            CardBreathingProfile(5.2f, 2.1f, 0.017f, 3.85f, 0.48f),
            CardBreathingProfile(6.3f, 2.7f, 0.024f, 4.10f, 0.28f),
            CardBreathingProfile(5.0f, 1.9f, 0.016f, 3.55f, 0.58f),
            CardBreathingProfile(5.6f, 2.3f, 0.019f, 3.90f, 0.16f),
            CardBreathingProfile(5.9f, 2.4f, 0.021f, 4.05f, 0.42f),
            CardBreathingProfile(4.8f, 1.7f, 0.014f, 3.60f, 0.74f),
            CardBreathingProfile(6.0f, 2.6f, 0.023f, 4.20f, 0.30f),
            CardBreathingProfile(5.1f, 2.0f, 0.017f, 3.75f, 0.52f),
        )
    }
}
