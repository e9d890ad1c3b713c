/*
 * Sticker placement held as ratios and a factor, not as dp values like ResolvedStickerPlacement.
 */
package brarotia.stage

data class StickerPlacementSpec(
    val centerXRatio: Float,
    val centerYRatio: Float,
    val sizeFactor: Float,
    val rotation: Float
)
