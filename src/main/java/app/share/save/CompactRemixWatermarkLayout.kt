package app.share.save

/**
 * Float sizes and margins for placing a compact remix watermark's brand logo, nickname and AI
 * text.
 */
data class CompactRemixWatermarkLayout(
    val brandLogoWidth: Float,
    val brandLogoHeight: Float,
    val brandBottomMargin: Float,
    val nicknameTextSize: Float,
    val aiTextSize: Float,
    val aiRightAndBottomMargin: Float
)
