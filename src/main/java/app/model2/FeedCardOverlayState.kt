/*
 * Immutable overlay state for a feed card; the defaults mean no share action list and all three
 * flags false.
 */
package app.model2

import share.action.SelectableItem

data class FeedCardOverlayState(
    val shareActionList: List<SelectableItem>? = null,
    val showDeleteConfirm: Boolean = false,
    val showReportDialog: Boolean = false,
    val showVisibilitySettingsSheet: Boolean = false,
)
