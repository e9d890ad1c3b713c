/*
 * Shows a single feed item full screen in the dark theme. It draws a loading, error or content
 * state from the ui state and item flows of SingleFeedViewModel, and lays a back button over all
 * of them. On first composition a one-shot effect starts BackActionHandler with the live ui state
 * holder. Error messages are shown as toasts and then cleared in the view model. The content is
 * SingleFeedItemPlayer inside a one-page pager wrapped in OverScrollWrapper, and refreshed items
 * it reports are merged back into the view model's item.
 */
package ommy

import analytics.rememberPageTracker
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.compose.BackDispatcherLocal
import app.compose2.debounceClick
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.HomeStrings as HomeStringResIds
import kert.AppTheme
import app.playback.DubbingPlaybackViewModel
import app.widget.liquidGlassStyle
import app.model2.FeedSource
import app.model2.FeedsReportContext
import app.model2.InteractiveComicFeedItem
import app.model2.StoryFeedBottomParams
import app.model2.StoryFeedConfig
import app.state.model.SingleFeedInitParam
import app.fenbelix.SingleFeedItemPlayer
import overscroll.OverScrollWrapper
import app.player.state.LivePhotoViewModel
import kotlinx.coroutines.flow.update
import drawable.CommonIcons
import drawable.Dimens
import app.util2.StringResources.getString
import app.screen.AppThemeScreen
import app.screen.darkThemeConfig
import app.toast.ToastUtils2.shortToast
import compose.widget.EmptyCard
import compose.widget.LoadingIcon

/**
 * Entry composable for the single-item screen; initParam supplies the tracking source, the refer
 * ids for reporting and the comment init params handed to the player.
 */
@Composable
fun SingleFeedScreen(
    initParam: SingleFeedInitParam,
) {
    // The tracked page name matches the report page names used in the feed config.
    rememberPageTracker("group_detail", initParam.source)
    // 初始化并配置单Feed视图模型
    val singleFeedViewModel = viewModel<SingleFeedViewModel>()

    // 记录背景音乐视图模型
    val musicViewModel = remember { singleFeedViewModel.musicViewModel }
    // 配音播放视图模型
    val dubbingViewModel = viewModel<DubbingPlaybackViewModel>()
    // Live photo 播放状态
    val livePhotoViewModel = viewModel<LivePhotoViewModel>()
    // When this is null and neither the loading flag nor the error flag is set, the when below
    // draws nothing, and only the title bar shows.
    val feedItem by singleFeedViewModel.feedItemFlow.collectAsState()
    // The back handler reads the state object when music events ask for extras, so it sees the
    // newest ui state rather than the one from its first run.
    val uiStateHolder = singleFeedViewModel.uiStateFlow.collectAsState()
    // Delegated read, so every ui state change recomposes the screen and re-evaluates the
    // loading/error/content choice.
    val uiState by uiStateHolder
    // Read from the composition local once and handed to the one-shot back handler, which keeps
    // this first value even if the local later changes.
    val backExitTarget = BackDispatcherLocal.current
    // Remembered without keys, so the config is read once and a later change is not seen until the
    // screen is composed anew.
    val screenshotDetectionEnabled = remember { ConfigHelper.isScreenshotEnabled() }

    // 上下文：点击查看当前群组的关联
    val reportContext = remember {
        // Remembered without keys, so the refer ids stay those of the first initParam for the life
        // of the screen.
        FeedsReportContext(
            playSource = "click",
            referGroupId = initParam.referGroupId,
            referReqId = initParam.referReqId,
        )
    }

    // One listener instance for the screen, so the player gets the same callback object on each
    // recomposition.
    val listener = remember {
        FeedListenerImpl(singleFeedViewModel)
    }

    // Keyed on Unit, so it starts once when the screen enters composition and its coroutine is
    // cancelled when the screen leaves.
    LaunchedEffect(Unit) {
        BackActionHandler(singleFeedViewModel, initParam, musicViewModel, backExitTarget, uiStateHolder).run()
    }

    // Keyed on the message text. Clearing it to null re-runs the effect with nothing to do, so the
    // same text set twice in a row still shows twice. Blank messages are neither shown nor
    // cleared.
    LaunchedEffect(uiState.errorMessage) {
        uiState.errorMessage?.takeIf { it.isNotBlank() }?.let { message ->
            shortToast(message)
            // Clearing after the toast stops the same message from being shown again on a later
            // run of this effect.
            singleFeedViewModel.uiState.update { it.copy(errorMessage = null) }
        }
    }

    // 使用主题预设包裹 UI
    val themeConfig = darkThemeConfig()
    AppThemeScreen(themeConfig = themeConfig) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // Branch order decides ties: if both flags are set, the loading page wins over the
            // error page.
            when {
                // 加载状态
                uiState.showLoadingPage -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        LoadingIcon(
                            tint = AppTheme.colors.textPrimary,
                        )
                    }
                }

                // 错误状态
                uiState.showErrorPage -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        EmptyCard(
                            modifier = Modifier
                                .padding(horizontal = 55.dp)
                                .fillMaxWidth(),
                            iconRes = CommonIcons.netErrorIcon,
                            title = stringResource(StringResIds.common_load_failed),
                            subtitle = stringResource(StringResIds.common_check_network_retry),
                            actionText = stringResource(StringResIds.common_retry),
                            actionBackground = AppTheme.colors.buttonPrimary,
                            actionTextColor = AppTheme.colors.textPrimary,
                            onAction = {
                                // Reloads the shown item, or the entry when nothing is shown yet;
                                // a key without an item id cannot be loaded.
                                val key = singleFeedViewModel.currentFeedKey()
                                if (key != null && key.itemId.isNotBlank()) {
                                    // Retry goes through the same detail load as the first fetch,
                                    // keyed by the current item or the entry key.
                                    singleFeedViewModel.loadDetail(key)
                                }
                            },
                        )
                    }
                }

                // Reached only when neither page flag is set. The player is composed only once an
                // item exists.
                feedItem != null -> {
                    // Interactive comic items never enable parent overscroll.
                    val enableParentScroll = feedItem !is InteractiveComicFeedItem
                    // 页面状态管理器（单页）
                    val pagerState = rememberPagerState(
                        initialPage = 0,
                        pageCount = { 1 },
                    )
                    // With a single page, any overscroll past 200f in an enabled direction can
                    // only mean there is nothing else to show, hence the toast. For interactive
                    // comic items both directions are off, so no toast appears.
                    OverScrollWrapper(
                        pagerState = pagerState,
                        forward = enableParentScroll,
                        backward = enableParentScroll,
                        threshold = 200f,
                        dampingFactor = 3f, // 阻尼系数
                        onOverScroll = { _, _, _ ->
                            shortToast(getString(HomeStringResIds.home_no_more_content))
                        },
                    ) {
                        // A bottom content height of 49.dp. The other two positional values go to
                        // StoryFeedBottomParams as they stand.
                        val storyFeedBottomParams = remember {
                            // Remembered so the config built from it keeps a stable reference.
                            StoryFeedBottomParams(49.dp, null, true)
                        }
                        // 数据提供者配置
                        val storyFeedConfig = remember {
                            // Built once per screen from the first initParam.source and the
                            // screenshot flag read above.
                            StoryFeedConfig(
                                source = FeedSource.USER_SINGLE_FEED,
                                sourcePageName = initParam.source,
                                reportPageName = "group_detail",
                                innerReportPageName = "group_detail",
                                bottomContentParams = storyFeedBottomParams,
                                enableScreenshot = screenshotDetectionEnabled,
                            )
                        }
                        // The non-null assertion relies on the enclosing branch having checked
                        // feedItem != null in this same composition.
                        SingleFeedItemPlayer(
                            modifier = Modifier.fillMaxSize(),
                            feedItem = feedItem!!,
                            storyFeedConfig = storyFeedConfig,
                            feedsReportContext = reportContext,
                            musicViewModel = musicViewModel,
                            dubbingViewModel = dubbingViewModel,
                            livePhotoViewModel = livePhotoViewModel,
                            // The only item on this screen is always the current one.
                            isPlaying = true,
                            playerCallback = listener,
                            commentInitParam = initParam.commentInitParam,
                            onPagerEvent = null,
                            onFeedItemChanged = { (item, shouldGoBack) ->
                                // 需要返回则关闭页面，否则合并刷新后的条目
                                if (shouldGoBack) {
                                    // Leaving through the player takes the same path as the title
                                    // bar back button.
                                    singleFeedViewModel.handleBackAction()
                                } else {
                                    // The merge base is read when the callback runs, not from the
                                    // value captured at composition.
                                    singleFeedViewModel.setFeedItem(
                                        singleFeedViewModel.mergeRefreshedFeedItem(
                                            singleFeedViewModel.feedItem.value,
                                            item,
                                        ),
                                    )
                                }
                            },
                            onLike = null,
                            onFollow = null,
                            onCommentAvatarClicked = { },
                        )
                    }
                }
            }

            // Placed after the when inside the same Box, so the title bar draws over whichever
            // state is shown. Its height is the status bar inset plus the common title bar height.
            Box(
                modifier = Modifier
                    .statusBarsPadding()
                    .fillMaxWidth()
                    .height(Dimens.commonTitleBarHeight),
                contentAlignment = Alignment.Center,
            ) {
                // Modifier order matters here. The start padding offsets the icon, size fixes a
                // 36.dp glass-styled click target, and the trailing 8.dp padding leaves 36 − 2×8 =
                // 20.dp for the painted icon. debounceClick routes taps to handleBackAction.
                Image(
                    painter = painterResource(CommonIcons.whiteBackIconWithShadow),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = Dimens.commonTitleBarIconHorizontalPadding)
                        .size(36.dp)
                        .liquidGlassStyle()
                        .debounceClick { singleFeedViewModel.handleBackAction() }
                        .padding(8.dp)
                        .align(Alignment.CenterStart),
                )
            }
        }
    }
}
