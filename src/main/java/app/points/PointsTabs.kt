/*
 * Draws a pill-shaped row of equal-width tabs with a highlight that slides under the labels as a
 * pager scrolls. The container's measured width is kept in state and split evenly, which gives
 * each tab a left offset and width. rememberIndicatorInfo blends the current tab's layout with its
 * neighbour's using the pager's offset fraction, and the highlight box is moved to that left edge.
 * Labels are drawn over the highlight. Taps report the tab's index to the caller, and the selected
 * label colour follows the pager's current page.
 */
package app.points

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import app.compose2.debugTestTag
import kert.AppTheme
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.ranges.coerceIn

/**
 * Padding inside the highlight box, so the highlight sits this far inside its tab slot on every
 * side.
 */
private val INDICATOR_PADDING = 2.dp
private val TAB_HEIGHT = 40.dp

/**
 * Points tabs with animated indicator
 */
@Composable
fun PointsPagerTabRow(
    tabs: List<PointsTab>,
    pagerState: PagerState,
    onTabClick: (Int) -> Unit
) {
    val density = LocalDensity.current
    // Holds the measured width in pixels. It is 0 until the first measure, so every tab width is
    // 0dp on the first frame; onSizeChanged then stores the real width and triggers recomposition.
    var containerWidth by remember { mutableStateOf(0) }

    // Integer pixel division drops the remainder: 1000px over 3 tabs gives 333px each. maxOf keeps
    // an empty tab list from dividing by zero.
    val tabWidth = remember(tabs, containerWidth) {
        with(density) { (containerWidth / maxOf(1, tabs.size)).toDp() }
    }

    // Left offsets build up tab by tab: with a 120dp tab width they are 0, 120 and 240dp.
    val tabLayouts = buildList {
        var offsetX = 0.dp
        tabs.forEach { _ ->
            add(TabLayoutInfo(offsetX, tabWidth))
            offsetX += tabWidth
        }
    }

    val indicatorInfo = rememberIndicatorInfo(tabLayouts, pagerState)

    Box(
        modifier = Modifier
            .height(TAB_HEIGHT)
            .fillMaxWidth()
            .onSizeChanged { containerWidth = it.width }
            .background(
                color = AppTheme.colors.tabRowBackground,
                shape = CircleShape
            ),
        contentAlignment = Alignment.CenterStart
    ) {
        // Animated indicator
        if (indicatorInfo != null) {
            // The offset is computed in pixels here, and the offset lambda rounds it to whole
            // pixels.
            val indicatorOffsetPx = with(density) { indicatorInfo.left.toPx() }
            Box(
                modifier = Modifier
                    .offset { IntOffset(indicatorOffsetPx.roundToInt(), 0) }
                    .width(tabWidth)
                    .fillMaxHeight()
                    .padding(INDICATOR_PADDING)
                    .background(
                        color = AppTheme.colors.indicatorColor,
                        shape = CircleShape
                    )
            )
        }

        // Tab labels row
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Weight 1f gives each label an equal share of the row, which lines up with the slots
            // of tabWidth apart from the pixel remainder dropped there.
            tabs.forEachIndexed { index, tab ->
                val isSelected = index == pagerState.currentPage
                PointsTabItem(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f)
                        .debugTestTag("pinecone_tab_${tab.name}"),
                    text = stringResource(tab.labelRes),
                    selected = isSelected,
                    onClick = { onTabClick(index) }
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun PointsPagerTabRowPreview() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        val tabs = listOf(PointsTab.ALL, PointsTab.EXPENSE, PointsTab.INCOME)
        // The page count comes from the tab list, so preview pages and tabs match one to one.
        val pagerState = rememberPagerState(initialPage = 0) { tabs.size }

        PointsPagerTabRow(
            tabs = tabs,
            pagerState = pagerState,
            onTabClick = {}
        )
    }
}

@Composable
private fun PointsTabItem(
    modifier: Modifier,
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    val clickableModifier = modifier.debounceClick(onClick = onClick)
    val textColor = if (selected) {
        AppTheme.colors.selectedTextColor
    } else {
        AppTheme.colors.unselectedTextColor
    }

    Box(
        modifier = clickableModifier,
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = textColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500
        )
    }
}

/**
 * Returns null when there are no tabs, and the caller then draws no highlight.
 */
@Composable
private fun rememberIndicatorInfo(
    tabLayouts: List<TabLayoutInfo>,
    pagerState: PagerState
): IndicatorInfo? {
    if (tabLayouts.isEmpty()) return null

    // Clamping keeps the index valid when the pager reports a page beyond the tab list.
    val safeCurrentPage = pagerState.currentPage.coerceIn(tabLayouts.indices)
    val fraction = pagerState.currentPageOffsetFraction
    // The sign of the fraction picks the neighbour being scrolled toward, and a fraction of 0
    // counts as forward, which has no effect because the blend weight is then 0. On the first or
    // last tab the clamp turns the target back into the same tab, so the highlight stays put.
    val targetPage = (safeCurrentPage + if (fraction >= 0) 1 else -1)
        .coerceIn(tabLayouts.indices)
    val absFraction = abs(fraction)

    val from = tabLayouts[safeCurrentPage]
    val to = tabLayouts[targetPage]

    // Example: from left 0dp, to left 120dp and fraction -0.25 give a left of 30dp.
    val left = lerp(from.left, to.left, absFraction)
    val width = lerp(from.width, to.width, absFraction)

    return IndicatorInfo(left, width)
}
