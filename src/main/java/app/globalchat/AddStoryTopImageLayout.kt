/*
 * Holds a card's width, height and top padding, all in pixels.
 */
package app.globalchat

internal data class AddStoryTopImageLayout(
    val cardWidthPx: Float,
    val cardHeightPx: Float,
    val cardTopPaddingPx: Float
)
