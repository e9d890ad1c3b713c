package padx

/**
 * Hit rect after end animation.
 */
data class HitRect(val left: Float, val top: Float, val right: Float, val bottom: Float)
