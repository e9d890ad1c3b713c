/*
 * Shows the draft list for DraftViewModel, rendering one view per first-load state: a skeleton
 * grid under an image loading card, a failure card with retry, an empty message, or a paged
 * two-column grid, all beneath a floating title bar. Data flows one way: the view model's uiState
 * is collected as Compose state, and user actions call back into startFirstLoad, loadMoreDrafts
 * and deleteDrafts. Side effects start the cold load once, forward selectedDraftEvent to
 * onDraftSelected, act on pause, watch the visible range and append pages as the user nears the
 * bottom.
 */
package com.callelor.moment.home.page.draft

import analytics.rememberPageTracker
import app.compose.BackDispatcherLocal
import app.compose2.MonitorLifecycle
import app.compose2.debugTestTag
import app.draft.widget.DraftCard
import app.navigation2.DraftKey
import app.screen.AppThemeScreen
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.bean.user.DraftItem
import com.callelor.moment.home.HomeStrings as HomeStringResIds
import compose.widget.EmptyCard
import compose.widget.LiquidGlassStyle
import compose.widget.LoadingDialog
import compose.widget.PullToRefreshGrid
import compose.widget.TitleBar
import drawable.CommonIcons
import drawable.Dimens
import feed.widget.ImageLoadingCard
import kotlinx.coroutines.flow.distinctUntilChanged
import kert.AppTheme
import kert.themeToTransTitleBg

private const val TAG = "DraftScreen"

/**
 * Auto-append fires once the number of grid items after the last visible one drops to this value
 * or below.
 */
private const val AUTO_LOAD_THRESHOLD = 5

/**
 * 草稿箱页
 *
 * @param navKey 导航Key，包含source参数等信息
 * @param onDraftSelected 草稿选择回调
 */
@Composable
fun DraftScreen(
    navKey: DraftKey,
    onDraftSelected: (DraftItem) -> Unit = {},
) {

    // 页面可见性追踪
    rememberPageTracker(
        pageName = "draft",
        source = navKey.source
    )

    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so the list and
    // load states survive recomposition and a return to this screen.
    val viewModel = viewModel<DraftViewModel>()
    // Because uiState is a delegated property, each read, including reads inside the effect
    // lambdas below, fetches the current value rather than a copy taken at composition.
    val uiState by viewModel.uiState.collectAsState()
    val drafts = uiState.draftList
    val firstLoadState = uiState.firstLoad
    // Only ContentState carries a refreshing flag, so every other first-load state counts as not
    // refreshing.
    val isRefreshing = (firstLoadState as? ContentState)?.refreshing == true
    val isAppendLoading = uiState.append is LoadingState
    // Append state DraftEmptyState means there is nothing more to fetch, and it hides the
    // load-more footer.
    val hasMore = uiState.append != DraftEmptyState
    // A DraftLoadedState append is treated as the failed-append case and blocks auto-append until
    // the state changes.
    val hasLoadMoreError = uiState.append is DraftLoadedState
    
    // The dispatcher is nullable, so the back icon does nothing when no dispatcher is provided.
    val backDispatcher = BackDispatcherLocal.current
    val density = LocalDensity.current
    
    // 创建滚动状态
    val gridState = rememberLazyGridState()
    
    // 监听草稿项点击事件，触发选中回调
    LaunchedEffect(Unit) {
        // The first page loads when the screen opens; a later return keeps the loaded list.
        if (viewModel.uiState.value.firstLoad == DraftSubmitAction) viewModel.startFirstLoad(DraftLoadMode.COLD)
        // collect suspends for the lifetime of the effect, so the cold-load check must run before
        // it.
        viewModel.selectedDraftEvent.collect { draftItem ->
            onDraftSelected(draftItem)
        }
    }

    // 监听生命周期，页面离开前台时删除选中的草稿
    MonitorLifecycle(
        onPause = {
            viewModel.deleteDrafts(viewModel.selectedProjectIds)
        }
    )

    // 图片加载 - 当可见草稿项变化时，加载图片
    LaunchedEffect(gridState, drafts) {
        // The block re-runs whenever the grid layout changes while scrolling, and
        // distinctUntilChanged lets only a changed index range through.
        snapshotFlow {
            val layoutInfo = gridState.layoutInfo
            val visibleItems = layoutInfo.visibleItemsInfo
            val firstVisible = visibleItems.minOfOrNull { it.index } ?: 0
            // With no visible items, lastVisible is -1, which sends the range to the 0..0
            // fallback.
            val lastVisible = visibleItems.maxOfOrNull { it.index } ?: -1
            
            // 返回可见范围内的草稿 projectId 列表
            if (lastVisible >= 0 && lastVisible < drafts.size) {
                // With 10 drafts and items 4 to 9 visible, the range is 4..9. Any last index at or
                // past drafts.size falls back to 0..0.
                firstVisible..lastVisible
            } else {
                0..0
            }
        }
            .distinctUntilChanged()
            .collect { visibleRange ->
                // 根据可见范围更新图片加载
                val visibleProjectIds = visibleRange.mapNotNull { index ->
                    drafts.getOrNull(index)?.projectId
                }
                viewModel.deleteDrafts(visibleProjectIds)
            }
    }

    // 自动加载更多 - 接近底部时自动loading
    LaunchedEffect(gridState, hasLoadMoreError, isRefreshing) {
        // The effect is keyed on hasLoadMoreError and isRefreshing, so it restarts when either
        // changes. The restart re-emits the current remaining count, which distinctUntilChanged
        // would otherwise swallow when the count is the same.
        snapshotFlow {
            val layoutInfo = gridState.layoutInfo
            val visibleItems = layoutInfo.visibleItemsInfo
            // With an empty grid, the count is 0 - 1 - 0 = -1, which is under the threshold, so
            // the gates below decide whether to load.
            val lastVisibleIndex = visibleItems.lastOrNull()?.index ?: 0
            val totalCount = layoutInfo.totalItemsCount
            // Example: 30 items with the last visible at index 25 leaves 30 - 1 - 25 = 4, which is
            // at most 5, so an auto append is requested.
            val remainingCount = totalCount - 1 - lastVisibleIndex
            
            remainingCount
        }.distinctUntilChanged()
         .collect { remainingCount ->
            val append = uiState.append
            // The append state is read live here, while isRefreshing is the value from when the
            // effect launched. The key restart keeps that value current.
            if (remainingCount <= AUTO_LOAD_THRESHOLD 
                && append !is DraftLoadedState
                && append != DraftEmptyState
                && append !is LoadingState
                && !isRefreshing
            ) {
                // The AUTO mode separates this request from the footer's MANUAL load-more. Only a
                // manual LoadingState holds the footer spinner open.
                viewModel.loadMoreDrafts(DraftSaveMode.AUTO)
            }
        }
    }
    
    // Inside the Box, the title bar is drawn after the content, so it floats on top. Each grid's
    // top contentPadding of commonTitleBarHeight starts the first row below it.
    AppThemeScreen {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding(),
            contentAlignment = Alignment.TopStart
        ) {

            // 根据首次加载状态渲染不同的 UI
            when (uiState.firstLoad) {
                // DraftSubmitAction is the state that shows the skeleton grid with the image loading
                // card on top.
                DraftSubmitAction -> {
                    // 加载中状态 - 显示骨架屏
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // 骨架屏作为底层
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(2),
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(horizontal = 4.dp),
                            contentPadding = PaddingValues(top = Dimens.commonTitleBarHeight),
                            userScrollEnabled = false,
                        ) {
                            // The skeleton grid has 20 fixed cells and scrolling turned off, so it
                            // only fills the screen while the first load runs.
                            items(20) {
                                DraftPlaceholderCard()
                            }
                        }
                        
                        // 图片加载卡片作为上层，宽度取窗口宽度
                        val screenWidth = with(density) { 
                            // containerSize is in pixels. Converting it with the current density
                            // gives the window width in dp for the loading card.
                            LocalWindowInfo.current.containerSize.width.toDp()
                        }
                        ImageLoadingCard(screenWidth)
                    }
                }

                // This is the failure state. Its retry button starts a new cold load only while
                // the live state is still DraftSaveAction.
                DraftSaveAction -> {
                    // 错误状态
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        EmptyCard(
                            modifier = Modifier
                                .padding(horizontal = 85.dp)
                                .fillMaxWidth()
                                .wrapContentHeight(),
                            iconRes = 0,
                            title = stringResource(StringResIds.common_load_failed),
                            titleColor = AppTheme.colors.textPrimary,
                            subtitle = stringResource(StringResIds.common_check_network_retry),
                            subtitleColor = AppTheme.colors.textSecondary,
                            actionText = stringResource(StringResIds.common_retry),
                            actionTextColor = AppTheme.colors.textPrimary,
                            actionBackground = AppTheme.colors.buttonBackground,
                            onAction = {
                                if (viewModel.uiState.value.firstLoad is DraftSaveAction) {
                                    // Re-checks the live state so a tap after the state has
                                    // already left DraftSaveAction does not start a second
                                    // cold load.
                                    viewModel.startFirstLoad(DraftLoadMode.COLD)
                                }
                            },
                        )
                    }
                }
                
                // This state appears when the first load finishes with no drafts. Pull-to-refresh
                // is not offered here.
                DraftDiscardAction -> {
                    // 空状态
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(HomeStringResIds.home_draft_empty),
                            color = AppTheme.colors.textPrimary,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.W500,
                        )
                    }
                }
                
                is ContentState -> {
                    // 草稿列表 - 使用 PullToRefreshGrid
                    PullToRefreshGrid(
                        modifier = Modifier
                            .debugTestTag("drafts_list_view")
                            .fillMaxSize()
                            .padding(horizontal = 4.dp),  // 添加 4.dp 左右边距
                        indicatorRes = CommonIcons.commonLoadingIcon,
                        columns = GridCells.Fixed(2),
                        refreshing = isRefreshing,
                        // The footer spinner is held open while a manual append runs.
                        isLoadingMore = isAppendLoading && (uiState.append as? LoadingState)?.manual == true,
                        showLoadingMore = hasMore,

                        gridState = gridState,
                        contentPadding = PaddingValues(top = Dimens.commonTitleBarHeight),
                        onRefresh = { viewModel.startFirstLoad(DraftLoadMode.REFRESH) },
                        onLoadMore = { viewModel.loadMoreDrafts(DraftSaveMode.MANUAL) },
                    
                        content = {
                            itemsIndexed(
                                drafts,
                                key = { _, draftItem -> "draft_${draftItem.projectId}" },
                            ) { _, item ->
                                DraftCard(
                                    draftItem = item,
                                    onCardClick = DraftActionRunner(viewModel, item, 0),
                                    onDraftDeleteConfirm = DraftActionRunner(viewModel, item, 1),
                                )
                            }
                        }
                    )
                }
            }

            // 悬浮顶栏
            TitleBar(
                modifier = Modifier.themeToTransTitleBg(),
                title = stringResource(HomeStringResIds.home_draft_title),
                titleColor = AppTheme.colors.textPrimary,
                icon = CommonIcons.commonBackIcon,
                iconStyle =  LiquidGlassStyle.WhiteLiquid,
                onIconClick = {
                    // 处理返回事件
                    backDispatcher?.onBackPressedDispatcher?.onBackPressed()
                },
            )
        }

        // 全局加载框
        if (uiState.showLoadingDialog) {
            // The dialog sits outside the Box, above the content and the title bar, and is shown
            // for as long as showLoadingDialog stays true.
            LoadingDialog(
                message = stringResource(HomeStringResIds.home_loading),
                false,
                0f,
                {},
            )
        }
    }

}

/**
 * Skeleton cell of the loading grid, shaped like a DraftCard: a 9:16 rounded block.
 */
@Composable
private fun DraftPlaceholderCard() {
    // Padding comes before clip, so the 4dp gap stays outside the rounded corners. fillMaxWidth
    // followed by aspectRatio(9/16) sets the height to width × 16/9, so a 180dp cell is 320dp
    // tall.
    Box(
        modifier = Modifier
            .padding(4.dp)
            .clip(RoundedCornerShape(8.dp))
            .fillMaxWidth()
            .aspectRatio(9f / 16f)
            .background(AppTheme.colors.skeleton)
    )
}
