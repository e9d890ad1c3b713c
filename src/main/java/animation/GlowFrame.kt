package animation

/**
 * Holds a glow's opacity and blur radius as one value.
 */
data class GlowFrame(
    val opacity: Float,
    val blurRadius: Float,
)
