/*
 * Draws a 2 dp rounded bar inside a custom tab indicator layout, which sizes and positions it from
 * the pager's current page and scroll fraction. The width is the tab width minus marginWidth. Both
 * width and left edge are blended linearly between the current tab and its neighbour.
 */
package app.dubbing.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.TabIndicatorScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import kert.AppTheme
import kotlin.math.abs

/**
 * Tab indicator that follows the pager, interpolating its width and position
 * between the current tab and the neighbouring tab the pager is scrolling to.
 */
@Composable
fun TabIndicatorScope.PagerTabIndicator(pagerState: PagerState, marginWidth: Dp) {
    Box(
        modifier = Modifier
            .tabIndicatorLayout { measurable, constraints, tabPositions ->
                if (tabPositions.isEmpty()) {
                    // With no tab positions there is nothing to index, so the indicator lays out
                    // at zero size.
                    return@tabIndicatorLayout layout(0, 0) {}
                }

                // Clamped because the pager may report a page beyond the last tab.
                val currentPage = pagerState.currentPage.coerceIn(tabPositions.indices)
                val offsetFraction = pagerState.currentPageOffsetFraction
                // The sign of the fraction picks the neighbour. At the first or last tab the clamp
                // makes target equal current, so the indicator stays put.
                val targetPage = (currentPage + if (offsetFraction >= 0f) 1 else -1)
                    .coerceIn(tabPositions.indices)
                val pageOffset = abs(offsetFraction)
                val currentTabPosition = tabPositions[currentPage]
                val targetTabPosition = tabPositions[targetPage]
                // Example: current tab 100 dp, target 80 dp, margin 16 dp, offset 0.25 gives
                // lerp(84, 64, 0.25) = 79 dp.
                val indicatorWidth = lerp(
                    currentTabPosition.width - marginWidth,
                    targetTabPosition.width - marginWidth,
                    pageOffset,
                )
                val indicatorOffset = lerp(currentTabPosition.left, targetTabPosition.left, pageOffset)

                // Equal min and max widths force the bar to exactly the interpolated width.
                val placeable = measurable.measure(
                    constraints.copy(
                        minWidth = indicatorWidth.roundToPx(),
                        maxWidth = indicatorWidth.roundToPx(),
                    )
                )
                layout(placeable.width, placeable.height) {
                    placeable.place(indicatorOffset.roundToPx(), 0)
                }
            }
            .height(2.dp)
            .background(AppTheme.colors.indicator, CircleShape)
    )
}
