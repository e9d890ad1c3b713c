/*
 * Persists the screen corner the PiP view is anchored to and a one-time first-tap flag. The anchor
 * is also published as a StateFlow seeded from storage at first access, so changes reach
 * collectors only through saveAnchor.
 */
package feed.widget

import app.config.CornerPosition as AppCornerPosition
import app.config.UiConfigReader
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kqus.BoolItem
import kqus.IntItem

object PiPAnchorStore {

    private const val KEY_ANCHOR_INDEX = "pip_anchor_index"
    private const val KEY_FIRST_TAP_SHOWN = "pip_first_tap_shown"
    /**
     * Stored value meaning no anchor was ever saved, which makes resolveAnchor use the configured
     * default.
     */
    private const val INVALID_ANCHOR_INDEX = -1

    private val anchorCache = IntItem(KEY_ANCHOR_INDEX, INVALID_ANCHOR_INDEX)
    private val firstTapShownCache = BoolItem(KEY_FIRST_TAP_SHOWN, false)

    private val _currentAnchor = MutableStateFlow(resolveAnchor())
    val currentAnchor: StateFlow<CornerPosition> = _currentAnchor.asStateFlow()

    fun resolveAnchor(): CornerPosition {
        val idx = anchorCache.getValue()
        if (idx == INVALID_ANCHOR_INDEX) {
            return when (UiConfigReader.pipDefaultPosition()) {
                AppCornerPosition.TOP_LEFT -> CornerPosition.TOP_LEFT
                AppCornerPosition.TOP_RIGHT -> CornerPosition.TOP_RIGHT
                AppCornerPosition.BOTTOM_LEFT -> CornerPosition.BOTTOM_LEFT
            }
        }
        // A stored index that matches no CornerPosition entry falls back to BOTTOM_LEFT.
        return CornerPosition.entries.firstOrNull { it.index == idx } ?: CornerPosition.BOTTOM_LEFT
    }

    fun isFirstTapShown(): Boolean = firstTapShownCache.getValue()

    fun markFirstTapShown() {
        firstTapShownCache.setValue(true)
    }

    fun saveAnchor(anchor: CornerPosition) {
        anchorCache.setValue(anchor.index)
        // Set after persisting, so once the call returns the flow and resolveAnchor report the
        // same corner.
        _currentAnchor.value = anchor
    }
}
