package app.sticker

/**
 * Holds a rectangle's four edges in pixels, with value-based equality.
 */
data class StickerDeleteAreaBounds(
    val leftPx: Float,
    val topPx: Float,
    val rightPx: Float,
    val bottomPx: Float,
)
