package app.zendario.quickaction

import androidx.compose.ui.graphics.Color

/**
 * Unified quick-action item model
 *
 */
data class AIGeneratePicQuickAction(
    /** Stable unique key */
    val key: String,
    /** Display label */
    val title: String? = null,
    /** Drawable icon res */
    val iconRes: Int? = null,
    /** Network icon URL */
    val iconUrl: String? = null,
    /** Icon tint */
    val iconTint: Color,
    /** Whether the item is enabled */
    val displayEnabled: Boolean = true,
    /** Optional test tag */
    val testTag: String? = null,
    /** Click callback */
    val onClick: () -> Unit,
)
