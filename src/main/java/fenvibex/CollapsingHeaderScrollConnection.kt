package fenvibex

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

/**
 * Follows how far the grid under the collapsing new header has scrolled: [scrollOffset] grows as
 * the content moves up and shrinks as it moves back down, never below 0. It consumes nothing, so
 * the grid scrolls as usual; the screen turns the offset into the header's collapse fraction.
 */
internal class CollapsingHeaderScrollConnection(
    private val scrollOffset: MutableFloatState,
) : NestedScrollConnection {
    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        // Scrolling the content up gives a negative y.
        scrollOffset.floatValue = (scrollOffset.floatValue - consumed.y).coerceAtLeast(0f)
        return Offset.Zero
    }
}
