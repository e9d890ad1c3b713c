/*
 * Shows a relationship list screen: a horizontal pager of list pages with a back title bar and a
 * tab row over its top edge. The view model is initialized once, and its state supplies the tabs
 * and selected index. The selected index and the pager page are kept in step both ways: state
 * changes scroll the pager, swipes report back through setTabIndex, and tab clicks do both. Each
 * page's content comes from FollowPagerContent, built from the current tab list.
 */
package follow

import analytics.rememberPageTracker
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import app.account.AccountHelper
import app.compose.BackDispatcherLocal
import app.screen.AppThemeScreen
import compose.widget.LiquidGlassStyle
import compose.widget.TitleBar
import drawable.CommonIcons
import follow.widget.FollowPagerTabRow
import kotlinx.coroutines.launch
import kert.themeToTransTitleBg

@Composable
fun FollowListScreen(source: String, listType: String?, userId: String?) {

    rememberPageTracker("contact_list", source)

    val viewModel: FollowListViewModel = viewModel()
    val onBack = BackDispatcherLocal.current
    // Keyed on Unit, so initialization runs only when the screen first enters composition. The
    // trailing lambda lets the view model close the screen by sending a back press.
    LaunchedEffect(key1 = Unit) {
        // The signed-in user's own list ("mine") also gets the friends tab.
        viewModel.initialize(
            relationType = if (AccountHelper.isCurrentUser(userId)) "mine" else "other",
            targetUserId = userId,
            reason = listType,
        ) { onBack?.onBackPressedDispatcher?.onBackPressed() }
    }
    // The State object is kept alongside the delegated value so that FollowPagerContent can read
    // the latest state when it runs, not a snapshot from this composition.
    val stateHolder = viewModel.state.collectAsState()
    val state by stateHolder
    val tabList = state.tabList
    val selectIndex = state.selectIndex
    // The page count is at least 1, so the pager has a page while tabList is still empty.
    // initialPage only matters on the first composition; later changes arrive through the effect
    // below.
    val pagerState = rememberPagerState(initialPage = selectIndex, pageCount = { tabList.size.coerceAtLeast(1) })
    val coroutineScope = rememberCoroutineScope()
    // Moves the pager when the view model changes the selection. Clamping guards stale indices:
    // selectIndex 5 with three tabs scrolls to page 2.
    LaunchedEffect(tabList, selectIndex) {
        if (tabList.isNotEmpty()) {
            val target = selectIndex.coerceIn(0, tabList.lastIndex)
            if (pagerState.currentPage != target) pagerState.scrollToPage(target)
        }
    }
    // Reports user swipes back to the view model. The check against state.selectIndex skips pages
    // the view model already selected, so a scroll it caused is not sent back. The effect restarts
    // whenever tabList changes.
    LaunchedEffect(pagerState, tabList) {
        snapshotFlow { pagerState.currentPage }.collect { page ->
            if (tabList.isNotEmpty() && page in tabList.indices && page != state.selectIndex) {
                viewModel.setTabIndex(page)
            }
        }
    }
    AppThemeScreen {
        ConstraintLayout(
            modifier = Modifier
                .statusBarsPadding()
                .fillMaxSize()
        ) {
            // All three are pinned to the parent's top. The pager fills the parent, and the title
            // bar and tab row are declared later, so they draw over it.
            val (pagerRef, titleRef, tabRowRef) = createRefs()
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .constrainAs(pagerRef) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    }
                    .fillMaxSize(),
                key = { tabList.getOrNull(it)?.relationType ?: it },
            ) { page ->
                val pageContent = remember(tabList, viewModel) { FollowPagerContent(tabList, viewModel, stateHolder) }
                // Remembered per tab list, so the content is rebuilt only when the tabs change. It
                // is called with the pager scope and page index.
                pageContent(this, page)
            }
            TitleBar(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .themeToTransTitleBg()
                    .constrainAs(titleRef) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                    },
                title = "",
                icon = CommonIcons.commonBackIcon,
                iconStyle = LiquidGlassStyle.WhiteLiquid,
                onIconClick = { onBack?.onBackPressedDispatcher?.onBackPressed() },
            )
            if (tabList.isNotEmpty()) {
                // Clamps the index for the tab row, for example -1 becomes 0.
                val safeIndex = selectIndex.coerceIn(tabList.indices)
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .constrainAs(tabRowRef) {
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            top.linkTo(parent.top)
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    FollowPagerTabRow(
                        tabs = tabList,
                        selectedIndex = safeIndex,
                        pagerState = pagerState,
                        onTabClick = { page ->
                            viewModel.setTabIndex(page)
                            coroutineScope.launch {
                                // The view model index is set before this, so the tab highlights
                                // at once. The animation needs a coroutine, which the remembered
                                // scope provides because the click handler is not suspending.
                                pagerState.animateScrollToPage(page = page)
                            }
                        },
                    )
                }
            }
        }
    }
}
