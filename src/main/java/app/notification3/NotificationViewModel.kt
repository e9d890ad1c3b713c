package app.notification3

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callelor.moment.common.bean.push.NotificationData
import com.callelor.moment.home.R
import com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.event2.AppEvents
import app.event2.FollowEvent
import app.navigation2.NavigatorDispatcher
import app.navigation2.toNavigationAction
import app.state.model.UserInitParam
import app.notification2.GetNotificationsUseCase
import app.notification2.MarkNotificationsAsReadUseCase
import app.notification2.NotificationResult
import app.usecase.FollowUserUseCase
import app.draft2.MainViewModelProvider
import app.deeplink.jumpInnerUri
import app.util2.StringResources
import lacp.LogUtils
import provider.ProviderHolder
import provider.Providers
import org.koin.core.Koin

/**
 * 通知列表 ViewModel
 *
 * 职责：
 * 1. 通知列表的加载和分页
 * 2. 关注/取消关注状态的更新
 * 3. 持有首页 ViewModel，并在清理时同步红点状态
 */
class NotificationViewModel : ViewModel(), ProviderHolder {

    /**
     * Every lookup through this holder goes to the default provider.
     */
    override fun provide(): Koin = Providers.defaultProvider()

    /**
     * Resolved once, on first access; SYNCHRONIZED makes concurrent first reads share one
     * instance.
     */
    private val notificationPreferences by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        provide().get<NavigatorDispatcher>()
    }

    // 用例
    internal val getNotificationsUseCase by lazy { GetNotificationsUseCase() }
    internal val markNotificationsAsReadUseCase by lazy { MarkNotificationsAsReadUseCase() }
    internal val followUserUseCase by lazy { FollowUserUseCase() }

    // UI 状态流
    internal val _uiState = kotlinx.coroutines.flow.MutableStateFlow(NotificationUiState())
    val uiState = _uiState.asStateFlow()

    // 首页 ViewModel 引用
    internal val homeViewModel: HomeMainViewModel = MainViewModelProvider.getHomeMainViewModel()

    // 数据是否已加载
    var isLoaded = false

    init {
        subscribeToFollowEvents()
    }

    /**
     * 订阅关注/粉丝状态变化事件，同步到已加载的通知
     */
    private fun subscribeToFollowEvents() {
        viewModelScope.launch {
            AppEvents.events.filterIsInstance<FollowEvent.FollowingStatusChanged>().collect { event ->
                LogUtils.debug(TAG, "subscribeToFollowEvents: 接收到关注状态变化事件, targetUserId=${event.targetUserId}, isFollowing=${event.isFollowing}")
                updateNotificationsFollowingStatus(event.targetUserId, event.isFollowing)
            }
        }
        viewModelScope.launch {
            AppEvents.events.filterIsInstance<FollowEvent.FollowerStatusChanged>().collect { event ->
                LogUtils.debug(TAG, "subscribeToFollowEvents: 接收到粉丝状态变化事件, targetUserId=${event.targetUserId}, isFollower=${event.isFollower}")
                updateNotificationsFollowerStatus(event.targetUserId, event.isFollower)
            }
        }
    }

    /**
     * 加载更多数据（分页）
     *
     * @param showAnim 是否显示加载动画
     */
    fun loadMoreData(showAnim: Boolean = false) {
        // Every check below and the page number use this snapshot, not a fresh read.
        val currentState = _uiState.value

        // 需要动画时，若正在加载且动画未显示，则提前显示加载动画
        if (showAnim) {
            // This only switches on the animation for a load that is already running; the call
            // then returns at the check below.
            if (currentState.isLoadingMore && !currentState.showLoadingMoreAnim) {
                _uiState.update { it.copy(showLoadingMoreAnim = true) }
            }
        }
        // 防止重复加载
        if (currentState.isLoadingMore || !currentState.hasMore) {
            LogUtils.debug(TAG, "loadMoreData skipped: isLoadingMore=${currentState.isLoadingMore}, hasMore=${currentState.hasMore}")
            return
        }

        LogUtils.debug(TAG, "loadMoreData")

        viewModelScope.launch {
            // The load is marked in progress only when showAnim is set; otherwise isLoadingMore
            // keeps its value while the request runs.
            if (!currentState.showLoadingMoreAnim && showAnim) {
                _uiState.update { it.copy(isLoadingMore = true, showLoadingMoreAnim = false) }
            }

            // Example: after page 1 has loaded, currentPage is 1 and page 2 is requested.
            val nextPage = currentState.currentPage + 1

            when (val result = getNotificationsUseCase.execute(page = nextPage)) {
                is NotificationResult.Success -> {
                    // The list is read again after the request so items changed while it ran are
                    // kept; the new page is appended after them.
                    val currentNotifications = _uiState.value.notifications.toMutableList()
                    currentNotifications.addAll(result.notifications)
                    _uiState.update {
                        it.copy(
                            notifications = currentNotifications,
                            currentPage = nextPage,
                            hasMore = result.hasMore,
                            isLoadingMore = false,
                            showLoadingMoreAnim = false
                        )
                    }
                }

                is NotificationResult.Error -> {
                    // Page and hasMore stay unchanged, so the next call requests the same page
                    // again.
                    _uiState.value = _uiState.value.copy(
                        errorMessage = result.message,
                        isLoadingMore = false,
                        showLoadingMoreAnim = false
                    )
                }
            }
        }
    }

    /**
     * 更新指定用户相关通知的 isFollower 状态
     */
    fun updateNotificationsFollowerStatus(targetUserId: String, isFollower: Boolean) {
        _uiState.update { state ->
            var updatedCount = 0
            // Only items for this user whose flag differs are copied; updatedCount counts just
            // those.
            val updatedNotifications = state.notifications.map { notification ->
                if (notification.targetUserId == targetUserId && notification.isFollower != isFollower) {
                    updatedCount++
                    notification.copy(isFollower = isFollower)
                } else {
                    notification
                }
            }
            LogUtils.debug(
                TAG,
                "updateNotificationsFollowerStatus: targetUserId=$targetUserId, isFollower=$isFollower, 更新了 $updatedCount 条通知"
            )
            // The timestamp changes even when nothing matched, so a new state is always emitted.
            state.copy(
                notifications = updatedNotifications,
                notificationsLastUpdateTime = System.currentTimeMillis()
            )
        }
    }

    /**
     * 更新指定用户相关通知的 isFollowing 状态
     */
    fun updateNotificationsFollowingStatus(targetUserId: String, isFollowing: Boolean) {
        _uiState.update { state ->
            var updatedCount = 0
            // Same rule as the follower update, applied to isFollowing.
            val updatedNotifications = state.notifications.map { notification ->
                if (notification.targetUserId == targetUserId && notification.isFollowing != isFollowing) {
                    updatedCount++
                    notification.copy(isFollowing = isFollowing)
                } else {
                    notification
                }
            }
            LogUtils.debug(
                TAG,
                "updateNotificationsFollowingStatus: targetUserId=$targetUserId, isFollowing=$isFollowing, 更新了 $updatedCount 条通知"
            )
            state.copy(
                notifications = updatedNotifications,
                notificationsLastUpdateTime = System.currentTimeMillis()
            )
        }
    }

    /**
     * 清理时同步首页红点状态
     */
    override fun onCleared() {
        val mainViewModel = MainViewModelProvider.getHomeMainViewModel()
        // This is launched in the home ViewModel's scope because this ViewModel's own scope is
        // cancelled on clear.
        mainViewModel.viewModelScope.launch {
            mainViewModel.clearN3DotByClick()
        }
        // Runs without waiting for the launched clear above.
        mainViewModel.refreshUnreadCount()
    }

    /**
     * 下拉刷新：重新加载第 1 页
     */
    fun refreshData() {
        viewModelScope.launch { RefreshNotificationsLambda(this@NotificationViewModel)() }
    }

    /**
     * 全部标为已读
     */
    fun markAllNotificationsAsRead() {
        viewModelScope.launch { MarkAllAsReadLambda(this@NotificationViewModel)() }
    }

    /**
     * 处理通知点击：有 route 时跳转，否则记录日志
     */
    fun handleNotificationClick(notification: NotificationData) {
        val route = notification.route

        // Blank routes count as missing, the same as null.
        if (!route.isNullOrBlank()) {
            // 有路由时直接跳转
            jumpInnerUri(notification.route, "notification_center")
        } else {
            LogUtils.warn(TAG, "Route is null or blank")
            // Only notifications that show a user avatar get a toast; the rest get only the log
            // line.
            if (notification.showUserAvatar()) {
                app.toast.ToastUtils2.shortToast(
                    StringResources.getString(R.string.home_notification_story_not_exist)
                )
            }
        }
    }

    /**
     * 点击头像：进入对方主页
     */
    fun handleAvatarClick(notification: NotificationData) {
        val targetUserId = notification.targetUserId
        if (targetUserId.isNullOrBlank()) return
        notificationPreferences.emit(
            UserInitParam(source = "notification_center", userId = targetUserId).toNavigationAction()
        )
    }

    /**
     * 关注通知的关注按钮：乐观切换关注状态
     */
    fun onFollowClick(notification: NotificationData) {
        val targetUserId = notification.targetUserId
        if (targetUserId.isNullOrBlank()) return
        viewModelScope.launch { toggleFollow(targetUserId, notification) }
    }

    /**
     * 重试：重新加载第 1 页
     */
    fun retryLoad() {
        viewModelScope.launch { loadInitialData() }
    }

    companion object {
        private const val TAG = "NotificationViewModel"
    }
}
