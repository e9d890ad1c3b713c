/*
 * Renders the notification center as a Compose screen driven by the uiState flow of
 * NotificationViewModel. On entry it marks all notifications as read and loads the first page once
 * per view model. A `when` then shows one of three views: a skeleton list while loading, a retry
 * card on error, or a pull-to-refresh list that requests more pages as the user nears its end. A
 * permission banner floats under the title bar only when several conditions hold, and while it
 * shows it pushes the list's top padding down by its height. Screen height callbacks set the
 * bottom padding and the empty placeholder's height.
 */
package app.notification3

import analytics.rememberPageTracker
import android.content.Context
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.compose2.MonitorLifecycle
import app.compose2.MonitorScreenHeight
import app.compose2.debugTestTag
import app.notification.NotificationStatusChecker
import app.screen.AppThemeScreen
import app.navigation2.NotificationCenterKey
import kert.AppTheme
import kert.themeToTransTitleBg
import com.callelor.moment.common.R as CommonR
import com.callelor.moment.common.bean.push.NotificationData
import com.callelor.moment.common.bean.push.NotificationType
import com.callelor.moment.home.R
import compose.widget.EmptyCard
import compose.widget.PullToRefreshColumn
import compose.widget.TitleBar
import compose.widget.LiquidGlassStyle
import drawable.CommonIcons
import drawable.Dimens
import feed.widget.ImageLoadingCard
import notification.widget.NotificationItem
import notification.widget.NotificationFollowItem
import notification.widget.CooldownHelper
import notification.widget.NotificationPermissionBanner

@Composable
fun NotificationCenterScreen(navKey: NotificationCenterKey) {
    // The navigation source is passed to the page tracker both as the key argument and inside the
    // event parameter map.
    val source = navKey.source
    // Page tracking for notification center
    rememberPageTracker("notification_center", source) { mapOf("source" to source) }
    
    // viewModel() returns the same instance for the current ViewModelStoreOwner, so flags such as
    // isLoaded outlive recompositions of this screen.
    val viewModel: NotificationViewModel = viewModel()
    
    // Observe UI state
    val uiState by viewModel.uiState.collectAsState()

    //获取activity导航
    val activity = LocalOnBackPressedDispatcherOwner.current
    
    // Bottom padding for safe area
    var bottomPadding by remember { mutableStateOf(0.dp) }
    
    // Density for height calculations
    val density = LocalDensity.current
    
    // Extra top padding for the list while the permission banner is shown
    val bannerHeight = 64.3.dp
    // Context keys the banner state below, so a new context re-reads the guide check instead of
    // keeping the old answer.
    val context = LocalContext.current
    
    // Permission banner state
    var showPermissionBanner by remember(context) {
        mutableStateOf(
            NotificationStatusChecker.shouldShowGuide(context)
        )
    }
    // This flag lives only in this composition; the close handler also calls
    // CooldownHelper.markDismissed, and CooldownHelper.shouldShow is part of the banner condition.
    var isBannerDismissed by remember { mutableStateOf(false) }
    // All six conditions must hold, so an empty, loading or failed list never shows the banner,
    // and CooldownHelper.shouldShow is asked again on every recomposition.
    val shouldShowBanner = showPermissionBanner && !uiState.isLoading && !uiState.isError &&
        uiState.notifications.isNotEmpty() && !isBannerDismissed && CooldownHelper.shouldShow()
    
    // 生命周期变化时重新检查权限状态
    MonitorLifecycle(
        onResume = {
            showPermissionBanner = NotificationStatusChecker.shouldShowGuide(context)
        }
    )
    
    // Monitor screen height changes
    MonitorScreenHeight(
        onHeightChange = { width, height, insets, action ->
            bottomPadding = 16.dp + with(density) { action.toDp() }
        }
    )

    // Keyed on Unit, this runs each time the screen enters composition, so returning to it marks
    // everything read again even though the load below is skipped.
    LaunchedEffect(Unit){
        viewModel.markAllNotificationsAsRead()
    }
    // The first page is loaded once per view model; returning to the screen keeps the list.
    LaunchedEffect(Unit) {
        // The flag is set before loading starts, so a relaunched effect never starts a second
        // initial load; a failed load is retried only through retryLoad from the error card.
        if (!viewModel.isLoaded) {
            viewModel.isLoaded = true
            viewModel.loadInitialData()
        }
    }
    
    AppThemeScreen {
        Box(modifier = Modifier
            .fillMaxSize()
        ) {
            // 主要内容区域，添加顶部padding以防止被titleBar遮挡
            Box(modifier = Modifier
                .statusBarsPadding()
                .fillMaxSize()
            ) {
                // Branch order matters: a state that is both loading and failed shows the
                // skeleton, not the error card.
                when {
                    uiState.isLoading -> {
                        Box( Modifier.fillMaxSize()) {
                            // The skeleton list uses the same top and bottom padding as the real
                            // list so placeholders line up with real rows, and scrolling is
                            // disabled because there is nothing real to scroll.
                            LazyColumn(
                                modifier = Modifier.fillMaxSize(),
                                contentPadding = PaddingValues(
                                    top = Dimens.commonTitleBarHeight + 8.dp,
                                    bottom = bottomPadding
                                ),
                                userScrollEnabled = false
                            ) {
                                buildSkeletonItems(this)
                            }
                            // containerSize is in pixels and is converted to dp, e.g. 1080 px at
                            // density 3 gives a 360.dp wide loading card drawn over the skeleton.
                            ImageLoadingCard(with(density) { LocalWindowInfo.current.containerSize.width.toDp() })
                        }
                    }
                    uiState.isError -> {
                        // Error state
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            // The retry action only calls retryLoad; isLoaded stays true, so the
                            // initial-load effect will not fire again.
                            EmptyCard(
                                modifier = Modifier
                                    .padding(horizontal = 85.dp)
                                    .fillMaxWidth(),
                                iconRes = null,
                                title = stringResource(CommonR.string.common_load_failed),
                                titleColor = AppTheme.colors.textPrimary,
                                subtitle = stringResource(CommonR.string.common_check_network_retry),
                                subtitleColor = AppTheme.colors.textSecondary,
                                actionText = stringResource(CommonR.string.common_retry),
                                actionBackground = AppTheme.colors.accent,
                                actionTextColor = AppTheme.colors.textPrimary,
                                onAction = {
                                    viewModel.retryLoad()
                                }
                            )
                        }
                    }
                    else -> {
                        // Regular content with titleBar overlay
                        val listState = rememberLazyListState()
                        // Near the end of the list the next page is requested.
                        LaunchedEffect(listState) {
                            // Each near-end signal requests the next page without the loading
                            // animation, while the column's own onLoadMore below asks for it with
                            // showAnim = true.
                            listState.collectNearEnd { nearEnd ->
                                if (nearEnd) viewModel.loadMoreData()
                            }
                        }

                        // With rows present the top padding is title bar height + 8.dp, plus
                        // 64.3.dp when the banner shows, so rows start below both overlays; an
                        // empty list gets zero padding because the placeholder sizes itself.
                        var contentPadding = if (uiState.notifications.isNotEmpty()) PaddingValues(
                            top = Dimens.commonTitleBarHeight + 8.dp + (if (shouldShowBanner) bannerHeight else 0.dp),  // 给titleBar留出空间
                            bottom = bottomPadding
                        ) else
                        PaddingValues(0.dp)//icon 视图时不需要顶部距离

                        // Refresh is always enabled; the load-more footer follows
                        // showLoadingMoreAnim, and canLoadMore follows hasMore so paging stops
                        // when the view model reports no more.
                        PullToRefreshColumn(
                            modifier = Modifier
                                .debugTestTag("notification_list_view")
                                .fillMaxSize(),
                            isRefreshing = uiState.isRefreshing,
                            refreshEnabled = true,
                            isLoadingMore = uiState.showLoadingMoreAnim,
                            canLoadMore = uiState.hasMore,
                            onRefresh = {
                                viewModel.refreshData()
                            },
                            onLoadMore = {
                                viewModel.loadMoreData(showAnim = true)
                            },
                            state = listState,
                            values = contentPadding
                        ) {
                            // The list content is rebuilt from the current uiState on each
                            // recomposition, choosing between the placeholder and the rows.
                            buildNotificationList(uiState, density, viewModel, this)
                        }
                    }
                }
            }
            
            // TitleBar组件
            TitleBar(
                modifier = Modifier
                    .statusBarsPadding()
                    .background(AppTheme.colors.background)
                    .themeToTransTitleBg()
                    .align(Alignment.TopCenter),
                title = stringResource(R.string.home_notification_title),
                titleColor = AppTheme.colors.textPrimary,
                icon = CommonIcons.commonBackIcon,
                iconStyle = LiquidGlassStyle.WhiteLiquid,
                onIconClick = { onBackPressed(activity) }
            )
            
            // Drawn after the TitleBar in the same Box so it stacks above it, and offset by status
            // bar plus title bar height, the same distance at which the list padding starts.
            if (shouldShowBanner) {
                NotificationPermissionBanner(
                    onClickEnable = {
                        requestNotificationPermission(context)
                    },
                    onClickClose = {
                        CooldownHelper.markDismissed()
                        isBannerDismissed = true
                    },
                    modifier = Modifier
                        .statusBarsPadding()
                        .padding(top = Dimens.commonTitleBarHeight)
                        .align(Alignment.TopCenter)
                )
            }
        }
    }
}

/**
 * Empty list placeholder item 空列表占位
 */
@Composable
private fun LazyItemScope.EmptyListPlaceholder(density: Density) {
    // The title bar height is subtracted from the measured screen space so the centered text sits
    // in the area below the bar.
    val titleBarHeight = Dimens.commonTitleBarHeight
    // Placeholder height starts at 0.dp and stays there until the first height callback arrives.
    val halfData = remember{mutableStateOf(0.dp)}
    MonitorScreenHeight(
        onHeightChange = { width, height, insets, action ->
            updateEmptyHeight(density, halfData, width, height, insets, action, titleBarHeight)
        }
    )
    // The box fills the computed height and centers the message inside it.
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(halfData.value),
        contentAlignment = Alignment.Center) {
        Text(
            text = stringResource(R.string.home_notification_no_notifications),
            color = AppTheme.colors.textSecondary,
            fontSize = 17.sp,
            fontWeight = FontWeight.W500,
        )

    }
}

/**
 * Build notification items list 构建通知列表项
 */
private fun buildNotificationList(
    uiState: NotificationUiState,
    density: Density,
    viewModel: NotificationViewModel,
    scope: LazyListScope
) {
    // An empty list emits exactly one placeholder item instead of rows.
    if (uiState.notifications.isEmpty()) {
        scope.item { EmptyListPlaceholder(density) }
    } else {
        val list = uiState.notifications
        // Keys come from notificationItemKey so rows keep their identity and state across
        // refreshes and appended pages.
        scope.items(list.size, key = { index -> notificationItemKey(list[index]) }) { index ->
            val it = list[index]
            // Keyed on notificationId, the show event fires when a row enters composition, and can
            // fire again if the row is disposed on scroll and composed later.
            LaunchedEffect(key1 = it.notificationId) {
                NotificationTracker.trackNotificationShow(it)
            }
            // The test tag embeds the id, e.g. id 42 gives notification_cell_42.
            val testTag = "notification_cell_${it.notificationId}"
            // Only FOLLOW notifications carry a follow button and open the follower's profile on
            // click. Every other type follows its route on click.
            if (it.type != null && it.type == NotificationType.FOLLOW.value) {
                NotificationFollowItem(
                    testTag,
                    notificationData = it,
                    onItemClick = {
                        viewModel.handleAvatarClick(it)
                    },
                    onFollowClick = { viewModel.onFollowClick(it) },
                    referenceTime = uiState.notificationsLastUpdateTime
                )
            } else{
                // Non-follow rows split clicks: the row body goes to handleNotificationClick and
                // the avatar to handleAvatarClick. Both row kinds format times against
                // notificationsLastUpdateTime.
                NotificationItem(
                    testTag,
                    notificationData = it,
                    onItemClick = {
                        viewModel.handleNotificationClick(it)
                    },
                    onAvatarClick = {
                        viewModel.handleAvatarClick(it)
                    },
                    referenceTime = uiState.notificationsLastUpdateTime
                )
            }
        }
    }
}

/**
 * The "notification_" prefix keeps row keys apart from skeleton keys "notification_skeleton_N",
 * e.g. id 42 gives "notification_42".
 */
fun notificationItemKey(item: NotificationData): Any {
    return "notification_${item.notificationId}"
}

/**
 * Handle back button click 处理返回按钮点击
 */
private fun onBackPressed(activity: OnBackPressedDispatcherOwner?) {
    // With no dispatcher owner in composition, the back icon click does nothing.
    activity?.onBackPressedDispatcher?.onBackPressed()
}

private fun updateEmptyHeight(density:Density,halfData: MutableState<Dp>, width:Int, height:Int, insets:Int, action:Int,titleBarHeight:Dp){

    // Usable height is screen height minus insets and action area, converted to dp, minus the
    // title bar, e.g. at density 3 with 2400, 300 and 0 px this gives 700.dp minus the bar height.
    halfData.value = with(density) { (height - insets - action).toDp() } - titleBarHeight
}

/**
 * Request notification permission 请求通知权限
 */
private fun requestNotificationPermission(context: Context) {
    // Opens the system notification settings rather than a runtime prompt; the result is picked up
    // by the onResume re-check in the screen.
    NotificationStatusChecker.openNotificationSettings(context)
}

/**
 * Emits 20 full-width placeholder boxes keyed notification_skeleton_0 through
 * notification_skeleton_19.
 */
private fun LazyListScope.buildSkeletonItems(scope: LazyListScope) {
    // 骨架屏项目生成
    scope.items(
        count = 20,
        key = { index -> skeletonItemKey(index) }
    ) { index ->
        Box(modifier = Modifier.fillMaxWidth()){
        }
    }
}
/**
 * Keys are built from the index alone, so the same 20 keys repeat on every loading pass.
 */
private fun skeletonItemKey(index: Int): Any{
    return "notification_skeleton_$index"
}
