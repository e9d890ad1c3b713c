package friends

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import analytics.rememberPageTracker
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.draft2.MainViewModelProvider
import app.navigation2.FriendsKey
import app.screen.AppThemeScreen
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings
import compose.widget.EmptyCard
import compose.widget.LiquidGlassStyle
import compose.widget.PullToRefreshGrid
import compose.widget.TitleBar
import drawable.CommonIcons
import drawable.Dimens
import home.feed.widget.BaseStoryCard
import home.feed.widget.toBaseStoryCardData
import kert.AppTheme
import kert.themeToTransTitleBg
import kotlinx.coroutines.launch

/**
 * 好友动态页
 *
 * Shows the friends feed held by the shared FriendsViewModel as a two-column grid with pull to
 * refresh and load more.
 *
 * @param initParam 导航Key，source 为进入来源
 * @param onSelect 打开搜索（找好友），参数为来源
 * @param onDismiss 返回首页好友 Tab
 */
@Composable
fun FriendsScreen(
    initParam: FriendsKey,
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    rememberPageTracker(
        pageName = FriendsKey.ROUTE,
        source = initParam.source
    )

    val viewModel = remember { MainViewModelProvider.getFriendsViewModel() }
    val uiState by viewModel.uiState.collectAsState()
    val feedItems by viewModel.feedItems.collectAsState()
    val scope = rememberCoroutineScope()

    // Skipped by the view model when data is already held, e.g. after a publish refreshed it.
    LaunchedEffect(Unit) {
        viewModel.loadInitialData()
    }

    BackHandler(onBack = onDismiss)

    AppThemeScreen {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding(),
            contentAlignment = Alignment.TopStart
        ) {
            if (feedItems.isEmpty() && !uiState.isLoading && !uiState.isRefresh) {
                // 空状态：邀请好友
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    EmptyCard(
                        modifier = Modifier
                            .padding(horizontal = 60.dp)
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        iconRes = CommonIcons.emptyIcon,
                        title = stringResource(HomeStrings.home_friends_empty_title),
                        titleColor = AppTheme.colors.textPrimary,
                        subtitle = stringResource(HomeStrings.home_friends_empty_desc),
                        subtitleColor = AppTheme.colors.textSecondary,
                        actionText = stringResource(HomeStrings.home_friends_invite),
                        actionTextColor = AppTheme.colors.textPrimary,
                        actionBackground = AppTheme.colors.buttonBackground,
                        onAction = {
                            scope.launch { ShareInviteLinkAction(viewModel).run() }
                        },
                    )
                }
            } else {
                PullToRefreshGrid(
                    modifier = Modifier
                        .debugTestTag("friends_list_view")
                        .fillMaxSize()
                        .padding(horizontal = 4.dp),
                    indicatorRes = CommonIcons.commonLoadingIcon,
                    columns = GridCells.Fixed(2),
                    refreshing = uiState.isRefresh,
                    isLoadingMore = uiState.isLoadingMore,
                    showLoadingMore = uiState.hasMore,
                    contentPadding = PaddingValues(top = Dimens.commonTitleBarHeight),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    onRefresh = { viewModel.refreshData() },
                    onLoadMore = { viewModel.loadMoreData(source = "load_more") },
                ) {
                    itemsIndexed(
                        feedItems,
                        key = { _, item -> "${item.itemType}_${item.itemId}" },
                    ) { _, item ->
                        BaseStoryCard(
                            cardData = item.toBaseStoryCardData(),
                            showPlayCount = false,
                            showCreator = true,
                        )
                    }
                    // 没有更多：提示已看完，可回首页看更多
                    if (!uiState.hasMore && feedItems.isNotEmpty()) {
                        item(span = { GridItemSpan(maxLineSpan) }) {
                            FriendsCaughtUpFooter(onGoHome = onDismiss)
                        }
                    }
                }
            }

            // 悬浮顶栏
            TitleBar(
                modifier = Modifier.themeToTransTitleBg(),
                title = stringResource(HomeStrings.home_friends_title),
                titleColor = AppTheme.colors.textPrimary,
                icon = CommonIcons.commonBackIcon,
                iconStyle = LiquidGlassStyle.WhiteLiquid,
                onIconClick = onDismiss,
                rightIcon = HomeDrawableIds.home_icon_search,
                rightIconStyle = LiquidGlassStyle.WhiteLiquid,
                rightIconTestTag = "friends_search_button",
                onRightIconClick = { onSelect(FriendsKey.ROUTE) },
            )
        }
    }
}

/**
 * Footer under the last card once the feed has no more pages.
 */
@Composable
private fun FriendsCaughtUpFooter(onGoHome: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = stringResource(HomeStrings.home_friends_all_caught_up),
            color = AppTheme.colors.textSecondary,
            fontSize = 14.sp,
        )
        Text(
            modifier = Modifier
                .debugTestTag("friends_go_home_button")
                .debounceClick(onClick = onGoHome),
            text = stringResource(HomeStrings.home_friends_go_home_more),
            color = AppTheme.colors.textPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500,
        )
    }
}
