package app.zendario.quickaction

/**
 * Unified quick-action item model
 *
 */
data class AIGeneratePicQuickActionOption(
    /** Display label */
    val title: String? = null,
    /** Drawable icon res */
    val iconRes: Int? = null,
    /** Network icon URL */
    val iconUrl: String? = null,
)
