/*
 * Draws a row of follow tabs, each sized to its measured label plus padding on both sides, with a
 * rounded indicator bar that slides and resizes under the labels as the pager scrolls.
 * FollowPagerTabRow measures the labels, lays the tabs out left to right to get each tab's left
 * edge, then asks rememberIndicatorInfo for the bar's left and width from the pager's page and
 * offset fraction. Text colour follows selectedIndex while the bar follows pagerState, so the
 * caller must keep the two in step. Taps report the tab index through onTabClick.
 */
package follow.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import androidx.compose.ui.unit.sp

import com.callelor.moment.common.bean.user.FollowType
import app.points.IndicatorInfo
import app.points.TabLayoutInfo

import drawable.Dimens

import kert.AppTheme

import app.compose2.debounceClick

import kotlin.math.abs
import kotlin.math.roundToInt

private val TAB_HORIZONTAL_PADDING = 10.dp
private val INDICATOR_HEIGHT = 2.dp
private val INDICATOR_WIDTH_REDUCTION = 13.dp
private val INDICATOR_MIN_WIDTH = 4.dp

@Composable
fun FollowPagerTabRow(
    tabs: List<FollowType>,
    selectedIndex: Int,
    pagerState: PagerState,
    onTabClick: (Int) -> Unit
) {
    val density = LocalDensity.current
    val textMeasurer = rememberTextMeasurer()
    val indicatorTextStyle = TextStyle(
        fontSize = 17.sp,
        fontWeight = FontWeight.W600
    )

    // Labels are measured with the same size and weight FollowTabItem uses, so each tab fits its
    // text; the result is recomputed only when the tabs, density or font scale change.
    val tabWidths = remember(tabs, density.density, density.fontScale, textMeasurer) {
        tabs.map { tab ->
            with(density) {
                val textWidthPx = textMeasurer.measure(
                    AnnotatedString(tab.desc),
                    indicatorTextStyle
                ).size.width
                // Example: a label 40px wide at density 2 is 20dp, so the tab is 10 + 10 + 20 =
                // 40dp.
                TAB_HORIZONTAL_PADDING * 2 + textWidthPx.toDp()
            }
        }
    }

    // With no tabs there is nothing to draw, and last() below would throw on an empty list.
    if (tabWidths.isEmpty()) return

    // Running sum of widths: tabs of 40dp and 60dp get lefts 0dp and 40dp, matching the Row, which
    // adds no spacing between items.
    val tabLayoutInfo = buildList {
        var currentLeft = 0.dp
        tabWidths.forEach { tabWidth ->
            add(TabLayoutInfo(currentLeft, tabWidth))
            currentLeft += tabWidth
        }
    }
    // The right edge of the last tab, so 100dp in the example above.
    val tabRowWidth = tabLayoutInfo.last().let { it.left + it.width }
    val indicator = rememberIndicatorInfo(tabLayoutInfo, pagerState)

    Box(
        modifier = Modifier
            .width(tabRowWidth)
            .wrapContentHeight(),
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            modifier = Modifier.width(tabRowWidth),
            verticalAlignment = Alignment.CenterVertically
        ) {
            tabs.forEachIndexed { index, tab ->
                tabWidths.getOrNull(index)?.let { tabWidth ->
                    FollowTabItem(
                        modifier = Modifier.width(tabWidth),
                        text = tab.desc,
                        textStyle = indicatorTextStyle,
                        selected = index == selectedIndex,
                        onClick = { onTabClick(index) }
                    )
                }
            }
        }

        // Full-width track pinned to the bottom-start, 7dp up; the bar inside is placed by offset,
        // so its left is measured from the row's start.
        Box(
            modifier = Modifier
                .padding(bottom = 7.dp)
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .height(INDICATOR_HEIGHT),
            contentAlignment = Alignment.TopStart
        ) {
            indicator?.let {
                // Converted to pixels because offset takes an IntOffset; the value is rounded to
                // whole pixels.
                val indicatorLeftPx = with(density) {
                    it.left.toPx()
                }
                val indicatorWidth = it.width

                Box(
                    modifier = Modifier
                        .offset { IntOffset(indicatorLeftPx.roundToInt(), 0) }
                        .width(indicatorWidth)
                        .fillMaxHeight()
                        .background(
                            color = AppTheme.colors.selectedColor,
                            shape = RoundedCornerShape(50)
                        )
                )
            }
        }
    }
}

@Composable
private fun FollowTabItem(
    modifier: Modifier,
    text: String,
    textStyle: TextStyle,
    selected: Boolean,
    onClick: () -> Unit
) {
    // The click area covers the full tab width passed in by the caller, not just the text.
    Box(
        modifier = modifier
            .debounceClick(onClick = onClick)
            .heightIn(min = 44.dp)
            .padding(top = 7.dp, bottom = 13.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            modifier = Modifier,
            color = if (selected) AppTheme.colors.selectedColor else AppTheme.colors.unselectedColor,
            fontSize = textStyle.fontSize,
            fontWeight = textStyle.fontWeight
        )
    }
}

@Preview
@Composable
fun FollowPagerTabRowPreview() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(Dimens.commonTitleBarHeight),
        contentAlignment = Alignment.Center
    ) {
        // Two tabs with a page count of 2, so every page has a tab.
        val tabs = listOf(FollowType.FOLLOWING, FollowType.FOLLOWER)
        FollowPagerTabRow(
            tabs = tabs,
            selectedIndex = 0,
            pagerState = rememberPagerState(initialPage = 0, pageCount = { 2 }),
            onTabClick = {}
        )
    }
}

/**
 * Interpolates the indicator's position and width between the current tab and the
 * neighbouring tab in the scroll direction, following the pager's offset fraction.
 */
@Composable
private fun rememberIndicatorInfo(
    tabLayoutInfo: List<TabLayoutInfo>,
    pagerState: PagerState
): IndicatorInfo? {
    if (tabLayoutInfo.isEmpty()) return null

    // Clamped so a pager with more pages than tabs cannot index past the list.
    val currentIndex = pagerState.currentPage.coerceIn(tabLayoutInfo.indices)
    val offsetFraction = pagerState.currentPageOffsetFraction
    // A non-negative offset looks at the next tab and a negative one at the previous tab; at
    // either end the clamp makes the target equal the current tab, so the bar stays put. At
    // exactly 0 the fraction is 0, so the result equals the current tab.
    val targetIndex = ((if (offsetFraction >= 0f) 1 else -1) + currentIndex).coerceIn(tabLayoutInfo.indices)
    val fraction = abs(offsetFraction)

    val currentTab = tabLayoutInfo[currentIndex]
    val targetTab = tabLayoutInfo[targetIndex]

    // The bar is 13dp narrower on each side but never below 4dp: a 40dp tab gives 14dp, and a 28dp
    // tab gives 2dp, which is raised to 4dp.
    val currentWidth = (currentTab.width - INDICATOR_WIDTH_REDUCTION * 2).coerceAtLeast(INDICATOR_MIN_WIDTH)
    val targetWidth = (targetTab.width - INDICATOR_WIDTH_REDUCTION * 2).coerceAtLeast(INDICATOR_MIN_WIDTH)
    val indicatorWidth = lerp(currentWidth, targetWidth, fraction)

    // Centres the bar in its tab. Trace: tab 0 (left 0, width 40) gives a 14dp bar at 13dp; tab 1
    // (left 40, width 60) gives a 34dp bar at 53dp. At fraction 0.5 the bar is 24dp wide at 33dp.
    val currentLeft = (currentTab.width - currentWidth) / 2 + currentTab.left
    val indicatorLeft = lerp(
        currentLeft,
        (targetTab.width - targetWidth) / 2 + targetTab.left,
        fraction
    )
    return IndicatorInfo(indicatorLeft, indicatorWidth)
}
