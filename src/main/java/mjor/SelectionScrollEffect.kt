package mjor

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import app.media.MediaKind

// Remembers the selected tab. On an unchanged tab that was already scrolled by the target distance,
// scrolls the grid by it again after the next frame; otherwise resets the scroll offset.
internal suspend fun selectionScrollEffect(
    selectedTab: MediaKind,
    btm: Boolean,
    scrollOffset: MutableFloatState,
    gridState: LazyGridState,
    lastTab: MutableState<MediaKind>,
    itemCount: MutableIntState,
) {
    // Computed before lastTab is overwritten, or a tab switch would never be seen.
    val changed = selectedTab != lastTab.value
    lastTab.value = selectedTab
    // Example: offset 40 with a count of 30 sets the offset to 30 and scrolls the grid by 30.
    val target = itemCount.intValue.toFloat()
    if (changed || !btm || target <= 0f) {
        scrollOffset.floatValue = 0f
    } else if (scrollOffset.floatValue >= target) {
        // Already scrolled that far: keep the offset at the target.
        scrollOffset.floatValue = target
        withFrameNanos { }                        // let the current grid layout pass complete first
        gridState.dispatchRawDelta(target)        // then scroll the grid by the target distance
    } else {
        // Not scrolled that far yet: only reset the offset.
        scrollOffset.floatValue = 0f
    }
}
