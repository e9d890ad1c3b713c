package animation

/**
 * Blur and alpha values of the intro prompt bubble for one animation frame.
 */
data class PromptFrame(
    val visible: Boolean,
    val backgroundBlur: Float,
    val backgroundAlpha: Float,
    val textBlur: Float,
    val textAlpha: Float,
    val echoTextBlur: Float,
    val echoTextAlpha: Float,
)

/**
 * Maps the prompt progress to its frame: 0 to 1 fades the bubble in before typing, 1 to 2 plays
 * the dismiss timeline of [PromptTimeline] after it.
 */
object PromptCurves {

    fun frameAt(progress: Float): PromptFrame {
        if (progress <= 1f) {
            val alpha = progress.coerceIn(0f, 1f)
            return PromptFrame(
                visible = alpha > 0f,
                backgroundBlur = 0f,
                backgroundAlpha = alpha,
                textBlur = 0f,
                textAlpha = alpha,
                echoTextBlur = 0f,
                echoTextAlpha = 0f,
            )
        }
        val dismiss = PromptTimeline.valuesAt((progress - 1f) * PromptTimeline.TOTAL_DURATION_MS)
        return PromptFrame(
            visible = dismiss.isVisible,
            backgroundBlur = dismiss.surfaceBlurRadius,
            backgroundAlpha = dismiss.surfaceOpacity,
            textBlur = dismiss.textBlurRadius,
            textAlpha = dismiss.textOpacity,
            echoTextBlur = dismiss.glowBlurRadius,
            echoTextAlpha = dismiss.glowOpacity,
        )
    }
}
