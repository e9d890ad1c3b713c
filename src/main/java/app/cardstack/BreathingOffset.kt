/*
 * Holds the per-card translation, scale and rotation offsets, each defaulting to zero.
 */
package app.cardstack

data class BreathingOffset(
    val translationX: Float = 0f,
    val translationY: Float = 0f,
    val scaleOffset: Float = 0f,
    val rotationOffset: Float = 0f,
)
