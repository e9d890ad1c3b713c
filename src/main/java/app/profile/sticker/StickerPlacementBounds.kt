/*
 * Plain float limits and a sticker size, stored without any checks.
 */
package app.profile.sticker

data class StickerPlacementBounds(
    val minY: Float,
    val maxX: Float,
    val maxY: Float,
    val stickerSize: Float
)
