/*
 * Plain float position and two radii, stored without any range checks.
 */
package app.profile.sticker

data class StickerEllipse(
    val x: Float,
    val y: Float,
    val radiusX: Float,
    val radiusY: Float
)
