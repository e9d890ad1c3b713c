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
import overscroll.ScrollDirection
import playerstate.PlayerStateHolder
import drawable.CommonIcons
import drawable.Dimens
import app.util2.StringResources.getString
import app.screen.AppThemeScreen
import app.screen.darkThemeConfig
import app.toast.ToastUtils2.shortToast
import compose.widget.EmptyCard
import compose.widget.LoadingIcon

@Composable
fun SingleFeedScreen(
    initParam: SingleFeedInitParam,
) {
    // The tracked page name matches the viewId and tabName used in the feed config.
    rememberPageTracker("group_detail", initParam.source)
    // 初始化并配置单Feed视图模型
    val singleFeedViewModel = viewModel<SingleFeedViewModel>()

    // 记录背景音乐视图模型
    val musicViewModel = remember { singleFeedViewModel.musicViewModel }
    // 配音播放视图模型
    val dubbingViewModel = viewModel<DubbingPlaybackViewModel>()
    // 播放器状态持有者
    val playerStateHolder = viewModel<PlayerStateHolder>()
    val feedItem by singleFeedViewModel.feedItemFlow.collectAsState()
    // Lets the getter handed to initialize read the newest feed item, even though that effect is
    // launched only once and its lambda is never recreated.
    val feedItemRef = rememberUpdatedState(feedItem)
    val uiState by singleFeedViewModel.uiStateFlow.collectAsState()
    val backExitTarget = BackDispatcherLocal.current
    // The screenshot setting is read once and kept for the screen's lifetime.
    val screenshotDetectionEnabled = remember { ConfigHelper.isScreenshotEnabled() }

    var enableDrag by remember { mutableStateOf(false) }
    var enableDetailDrag by remember { mutableStateOf(false) }
    var musicTriggerVisible by remember { mutableStateOf(false) }
    var dualTriggerVisible by remember { mutableStateOf(false) }
    var autoPaused by remember { mutableStateOf(false) }
    var pauseWithoutFinish by remember { mutableStateOf(false) }
    var iconBounds by remember { mutableStateOf<Rect?>(null) }
    // The back icon is hidden while the player is pulled, the scan-code view is visible, the dual
    // trigger is visible, or a pause is still pending.
    val showActionIcon = !enableDrag && !enableDetailDrag && !dualTriggerVisible && !pauseWithoutFinish

    // Pause flags from the previous item would otherwise keep parent overscroll disabled and the
    // back icon hidden after the source changes.
    LaunchedEffect(feedItem?.source) {
        autoPaused = false
        pauseWithoutFinish = false
    }

    // 上下文：点击查看当前群组的关联
    val reportContext = remember {
        // Remembered without keys, so later changes to initParam do not update the report context.
        FeedsReportContext(
            source = "click",
            groupId = initParam.referGroupId,
            reason = initParam.reqId,
        )
    }

    val listener = remember {
        FeedListenerImpl(singleFeedViewModel)
    }

    LaunchedEffect(Unit) {
        // Keyed on Unit, so initialization runs once while this screen stays in composition.
        singleFeedViewModel.initialize(initParam, musicViewModel, backExitTarget) { feedItemRef.value }
    }

    LaunchedEffect(uiState.errorMessage) {
        uiState.errorMessage?.takeIf { it.isNotBlank() }?.let { message ->
            singleFeedViewModel.showError(message)
            // Clearing the message after showing it stops this effect from showing it again for
            // the same value. Null or blank messages are skipped and stay unconsumed.
            singleFeedViewModel.consumeErrorMessage()
        }
    }

    // 使用主题预设包裹 UI
    val themeConfig = darkThemeConfig()
    AppThemeScreen(themeConfig = themeConfig) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // Order sets priority: loading beats error, and error beats content. If none apply,
            // only the back icon is drawn.
            when {
                // 加载状态
                uiState.showLoadingPage -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        LoadingIcon(
                            color = AppTheme.colors.textPrimary,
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
                            icon = CommonIcons.NetError,
                            title = stringResource(StringResIds.common_load_failed),
                            description = stringResource(StringResIds.common_check_network_retry),
                            buttonText = stringResource(StringResIds.common_retry),
                            buttonColor = AppTheme.colors.buttonPrimary,
                            buttonTextColor = AppTheme.colors.textPrimary,
                            onButtonClick = {
                                // 有可用的加载参数时按参数重新加载，否则走默认重试
                                val loadParam = singleFeedViewModel.currentLoadParam()
                                if (loadParam != null && loadParam.id.isNotBlank()) {
                                    // A targeted reload needs a non-blank id. Otherwise the
                                    // default retry path is used.
                                    singleFeedViewModel.reload(loadParam)
                                } else {
                                    singleFeedViewModel.retryLoad()
                                }
                            },
                        )
                    }
                }

                // This guard is what makes the later feedItem!! safe.
                feedItem != null -> {
                    // Interactive comic items never enable parent overscroll. For other items, any
                    // active drag, music trigger or auto-pause also disables it.
                    val singlePageFeedContainerComic = feedItem !is InteractiveComicFeedItem
                    val enableParentScroll = singlePageFeedContainerComic && !enableDrag && !enableDetailDrag &&
                        !musicTriggerVisible && !autoPaused
                    // 页面状态管理器（单页）
                    val pagerState = rememberPagerState(
                        initialPage = 0,
                        pageCount = { 1 },
                    )
                    // The pager has exactly one page, so a drag in either direction only shows the
                    // "no more content" toast.
                    OverScrollWrapper(
                        state = pagerState,
                        isVertical = true, // 垂直滚动
                        enableDragUp = enableParentScroll, // 允许向上拖动
                        enableDragDown = enableParentScroll, // 允许向下拖动
                        maxDragUp = 200f,
                        dampingFactor = 3f, // 阻尼系数
                        onDragDirection = { _, _, dragDirection ->
                            when (dragDirection) {
                                ScrollDirection.DOWN -> shortToast(getString(HomeStringResIds.home_no_more_content))
                                ScrollDirection.UP -> shortToast(getString(HomeStringResIds.home_no_more_content))
                            }
                        },
                        content = {
                            val storyFeedBottomParams = remember {
                                // Remembered so the config built from it keeps a stable reference.
                                // Its callback does nothing.
                                StoryFeedBottomParams(49.dp, { _, _ -> }, true)
                            }
                            // 数据提供者配置
                            val dataProviderConfig = remember {
                                // Scrolling and next-item preloading are off because this screen
                                // shows a single item. Remembering the config keeps it stable
                                // across recompositions.
                                StoryFeedConfig(
                                    dataProvider = FeedSource.USER_SINGLE_FEED,
                                    page = initParam.source,
                                    viewId = "group_detail",
                                    tabName = "group_detail",
                                    canScroll = false,
                                    preLoadNext = false,
                                    bottomParams = storyFeedBottomParams,
                                    singleFeedSecureOnScreenshotEnabled = screenshotDetectionEnabled,
                                )
                            }
                            SingleFeedItemPlayer(
                                modifier = Modifier.fillMaxSize(),
                                item = feedItem!!,
                                storyFeedConfig = dataProviderConfig,
                                reportContext = reportContext,
                                musicViewModel = musicViewModel,
                                dubbingViewModel = dubbingViewModel,
                                playerStateHolder = playerStateHolder,
                                // 视频缩小模式
                                shrinkVideo = false,
                                listener = listener,
                                musicInitParam = initParam.musicInitParam,
                                headerContent = null,
                                onFeedItemRefreshed = { (item, shouldGoBack) ->
                                    // 需要返回则关闭页面，否则合并刷新后的条目
                                    if (item != null) {
                                        // A refresh that returns a null item is ignored, including
                                        // its shouldGoBack flag.
                                        if (shouldGoBack) {
                                            singleFeedViewModel.handleBackAction()
                                        } else {
                                            // The merge base is read from feedItemState when the
                                            // callback runs, not from the value captured at
                                            // composition.
                                            singleFeedViewModel.setFeedItem(
                                                SingleFeedViewModel.mergeRefreshedFeedItem(
                                                    singleFeedViewModel.feedItemState.value,
                                                    item,
                                                ),
                                            )
                                        }
                                    }
                                },
                                onPullStateChanged = remember { { pulled -> enableDrag = pulled } },
                                onScanCodeVisibilityChanged = remember { { visible -> enableDetailDrag = visible } },
                                locationCallback = { param -> singleFeedViewModel.navigateTo(param) },
                                onMusicTriggerChanged = remember { { visible -> musicTriggerVisible = visible } },
                                onDualPauseChange = remember { { paused -> autoPaused = paused } },
                                onDualTriggerChanged = remember { { visible -> dualTriggerVisible = visible } },
                                onPauseWithoutFinishChanged = remember { { pending -> pauseWithoutFinish = pending } },
                                tapRect = iconBounds.takeIf { showActionIcon },
                            )
                        },
                    )
                }
            }

            // Declared after the when block, so it draws above the loading, error and content
            // layers in the same Box.
            if (showActionIcon) {
                Box(
                    modifier = Modifier
                        .statusBarsPadding()
                        .fillMaxWidth()
                        .height(Dimens.commonTitleBarHeight),
                    contentAlignment = Alignment.Center,
                ) {
                    // Bounds are stored in root coordinates. iconBounds keeps its last value after
                    // the icon is hidden, so the player's tapRect is filtered by showActionIcon
                    // instead of being cleared here.
                    Image(
                        painter = painterResource(CommonIcons.WhiteBackIconWithShadow),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = Dimens.commonTitleBarIconHorizontalPadding)
                            .size(36.dp)
                            .onGloballyPositioned { coordinates ->
                                iconBounds = coordinates.boundsInRoot()
                            }
                            .liquidGlassStyle()
                            .debounceClick { singleFeedViewModel.handleBackAction() }
                            .padding(8.dp)
                            .align(Alignment.CenterStart),
                    )
                }
            }
        }
    }
}
