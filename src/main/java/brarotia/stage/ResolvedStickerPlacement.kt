/*
 * Sticker placement in dp: center point, size and rotation.
 */
package brarotia.stage

data class ResolvedStickerPlacement(
    val centerXDp: Float,
    val centerYDp: Float,
    val sizeDp: Float,
    val rotation: Float
)
