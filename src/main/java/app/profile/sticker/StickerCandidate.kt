/*
 * Plain float position and size, stored without any range checks.
 */
package app.profile.sticker

data class StickerCandidate(
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float
)
