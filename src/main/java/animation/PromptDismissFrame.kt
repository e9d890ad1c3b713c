package animation

/**
 * Bundles text, glow and surface opacity and blur, glow scale and visibility.
 */
data class FenbeLixIntroPromptDismissFrame(
    val textOpacity: Float,
    val textBlurRadius: Float,
    val glowOpacity: Float,
    val glowBlurRadius: Float,
    val glowScale: Float,
    val surfaceOpacity: Float,
    val surfaceBlurRadius: Float,
    val isVisible: Boolean,
)
