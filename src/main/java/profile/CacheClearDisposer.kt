/*
 * Compose disposal result that empties the tracker's visibleItems collection when the owning
 * effect leaves composition.
 */
package profile

import androidx.compose.runtime.DisposableEffectResult

import analytics.ContentVisibilityTracker

/**
 * 退出作用域时清空可见项记录。
 */
class CacheClearDisposer(
    val tracker: ContentVisibilityTracker,
): DisposableEffectResult {
    override fun dispose() {
        tracker.visibleItems.clear()
    }
}
