/*
 * Routes incoming deep links to the first processor that accepts them, holding at most one link as
 * pending until the app can navigate. New links arrive through setPendingDeepLinkData, including
 * from the handler registered with ToastHandlerHolder at construction. That call runs
 * checkHandleDeepLinkAction, which keeps the link pending until a non-launch route is on top and
 * login gating allows, then launches sendRequest. sendRequest drops links while isNavigating is
 * set and marks a pushed notification as read in the background. It also blocks links that need a
 * newer app version, reports share feedback, and then offers the link to the processors whose
 * enabledFeatures contain the URI host.
 */
package app.deeplink2

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.AccountHelper
import kqus.GsonUtils
import kqus.StringItem
import kqus.VersionComparer
import kqus.VersionCompareResult
import org.koin.core.Koin
import app.compose.stability.NavigationStackTracker
import laro.DateFormatCache
import app.deeplink.ToastHandlerHolder
import neai.AppComponent
import neai.CreatorDeepLinkProcessor
import neai.SelroToDeepLinkProcessor
import neai.EditorDeepLinkProcessor
import neai.FeedsDeepLinkProcessor
import neai.FriendsDeepLinkProcessor
import neai.HybridDeepLinkProcessor
import neai.MemeDeepLinkProcessor
import neai.NotificationDeepLinkProcessor
import neai.ProfileDeepLinkProcessor
import neai.QuestionDeepLinkProcessor
import neai.StoryDeepLinkProcessor
import neai.StyleDraftDeepLinkProcessor
import neai.MEditorDeepLinkProcessor
import neai.TopicDeepLinkProcessor
import neai.TopicDetailDeepLinkProcessor
import app.deeplink3.DeepLinkData
import app.draft2.MainViewModelProvider
import app.home.version.UpdateManager
import app.launch.LaunchViewModel
import lacp.AppLogger
import lacp.LogUtils
import padx.NavigationStateHelper
import app.navigation2.LaunchKey
import app.navigation2.ContentItem
import app.notification2.ActionResult.ActionError
import app.notification2.ActionSuccess
import app.notification2.MarkNotificationsAsReadUseCase
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.bean.push.PushMessageData
import com.callelor.moment.common.bean.upgrade.UpgradeData
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.HomeStrings as HomeStringResIds
import app.globalchat.GlobalZenroBexViewModel2
import java.lang.ref.WeakReference
import java.util.Date
import kotlinx.coroutines.launch
import provider.Providers
import share.feedback.ShareFeedbackUseCase

/**
 * Deep Link Helper Manager
 * Centralized management for deep link navigation and caching
 *
 * Responsibilities:
 * - Manages deep link processor chain for different navigation types
 * - Handles version checks and update requirements
 * - Sends share feedback for shared deep links
 * - Prevents duplicate navigation while one is in progress
 */
class DeepLinkHelper : ViewModel(), AppComponent {
    companion object {
        /**
         * Preference key holding the "yyyy-MM-dd" string of the day the upgrade dialog was last
         * shown.
         */
        private const val UPDATE_DIALOG_CACHE_KEY = "deeplink_update_dialog_date"

        private const val TAG = "DeepLinkHelper"

        /**
         * Query parameter carrying the minimum app version the link needs.
         */
        private const val REQUIRED_VERSION = "required_version"
    }

    // Cached deep link data to handle when needed
    @set:JvmName("assignPendingDeepLinkData")
    var pendingDeepLinkData: DeepLinkData? = null

    // Store WeakReference to GlobalZenroBexViewModel2 for video generation deeplink
    var globalZenroBexViewModelRef: WeakReference<GlobalZenroBexViewModel2>? = null

    // Prevent duplicate navigation
    @Volatile
    var isNavigating = false

    var currentProcessor: AppComponent? = null

    // List of available processors
    val processorList: List<AppComponent> by lazy {
        // Processors are tried in this order and the first to return true wins, so order decides
        // which one handles a host that several declare. The editor processor receives a function
        // reference, so it reads the weak reference when it runs rather than at construction.
        buildList {
            add(EditorDeepLinkProcessor(this@DeepLinkHelper::getGlobalZenroBexViewModel))
            add(CreatorDeepLinkProcessor())
            add(SelroToDeepLinkProcessor())
            add(MemeDeepLinkProcessor())
            add(MEditorDeepLinkProcessor())
            add(QuestionDeepLinkProcessor())
            add(ProfileDeepLinkProcessor())
            add(FeedsDeepLinkProcessor())
            add(StoryDeepLinkProcessor())
            add(HybridDeepLinkProcessor())
            add(NotificationDeepLinkProcessor())
            add(FriendsDeepLinkProcessor())
            add(TopicDeepLinkProcessor())
            add(TopicDetailDeepLinkProcessor())
            add(StyleDraftDeepLinkProcessor())
        }
    }

    private val updateDialogDateCache by lazy {
        StringItem(UPDATE_DIALOG_CACHE_KEY, "")
    }

    /**
     * Share feedback is sent on viewModelScope, so it is cancelled together with this ViewModel.
     */
    private val feedbackReporter = ShareFeedbackUseCase()
    private val markNotificationsAsReadUseCase by lazy {
        MarkNotificationsAsReadUseCase()
    }

    /**
     * Resolved on first use, which happens only on the logged-out path of
     * checkHandleDeepLinkAction.
     */
    private val launchViewModel: LaunchViewModel by lazy {
        MainViewModelProvider.getLaunchViewModel()
    }

    /**
     * Data handed to the holder takes the same path as direct calls, so it may be handled at once
     * if the gates in checkHandleDeepLinkAction pass.
     */
    init {
        // Register DeepLinkHandler
        ToastHandlerHolder.setHandler { data -> setPendingDeepLinkData(data) }
        LogUtils.debug(TAG, "DeepLinkHandler registered successfully")
    }

    /**
     * Empty, so no host ever selects this helper itself. It only shares the sendRequest contract
     * with the processors it delegates to.
     */
    override val enabledFeatures: Set<String>
        get() = emptySet()

    /**
     * Process deep link data
     * Handles complete deep link logic including version checking and navigation
     *
     * @param deepLink DeepLinkData object to handle
     * @param currentKey Current navigation key, can be null
     */
    override suspend fun sendRequest(deepLink: DeepLinkData, currentKey: ContentItem?): Boolean {
        val uri = deepLink.uri
        val payLoad = deepLink.payLoad
        val curRoute = currentKey?.key
        LogUtils.debug(TAG, "handleDeepLink: uri=$uri, payLoad=$payLoad, currentRoute=$curRoute")

        // Check if navigation is already in progress to prevent duplicates
        if (isNavigating) {
            LogUtils.warn(TAG, "Navigation already in progress, ignoring deep link: ${deepLink.uri}")
            return false
        }

        // 处理外链打点标记已读操作
        payLoad?.takeIf { it.isNotBlank() }?.let {
            LogUtils.debug(TAG, "handleOutPushLogic")
            viewModelScope.launch {
                try {
                    // Unparseable JSON or a blank or missing notificationId ends the coroutine
                    // quietly; any thrown error is logged by the catch below.
                    val outPushPayload = GsonUtils.jsonToObj(it, PushMessageData::class.java) ?: return@launch
                    val notificationId = outPushPayload.notificationId?.takeIf { id -> id.isNotBlank() } ?: return@launch
                    val notificationIds = listOf(notificationId)
                    val result = markNotificationsAsReadUseCase.markAsRead(notificationIds)
                    when (result) {
                        is ActionSuccess<*, *> -> {
                            // Only success refreshes the unread badge count.
                            LogUtils.debug(
                                TAG,
                                "markNotificationsAsRead success"
                            )
                            
                            // 更新未读消息数量
                            MainViewModelProvider.getHomeMainViewModel().refreshUnreadCount()
                        }

                        is ActionError -> {
                            LogUtils.error(
                                TAG,
                                "markNotificationsAsRead failed: ${result.message}"
                            )
                        }
                    }
                } catch (e: Throwable) {
                    AppLogger.getLogWTF(e)
                }
            }
        }

        // Check for required version
        val requiredVersion = uri.getQueryParameter(REQUIRED_VERSION)
        // Only ABOVE, meaning the required version is newer than the installed one, blocks the
        // link. A missing or blank parameter skips the check. For example, required 5.2.0 against
        // installed 5.1.0 blocks.
        if (!requiredVersion.isNullOrBlank() &&
            VersionComparer.compareWithAppVersion(
                requiredVersion
            ) == VersionCompareResult.ABOVE
        ) {
            LogUtils.warn(
                TAG,
                "Deep link requires version $requiredVersion, current version is ${ConfigHelper.getAppVersionName()}. Navigation blocked"
            )

            // If the stored date equals today's string, the dialog was already shown today, so
            // only a toast appears. Otherwise today is stored first and the dialog is shown,
            // limiting the dialog to one per calendar day.
            val todayDate = DateFormatCache.getDateFormat("yyyy-MM-dd").format(Date())
            if (updateDialogDateCache.getValue() == todayDate) {
                ToastUtils2.shortToast(StringResources.getString(StringResIds.common_update_required))
                AppLogger.getLogE(StringResources.getString(HomeStringResIds.home_deeplink_upgrade_today_hint))
            } else {
                // Show update dialog
                updateDialogDateCache.setValue(todayDate)
                val upgradeData = UpgradeData(
                    upgradeStatus = 2,
                    title = StringResources.getString(HomeStringResIds.home_upgrade_title_default),
                    content = StringResources.getString(HomeStringResIds.home_deeplink_unsupported_feature)
                )
                UpdateManager.handleUpgradeData(upgradeData)
            }

            // The blocked link is not kept as pending, so it will not run after an upgrade.
            return false
        }

        val host = uri.host
        LogUtils.debug(
            TAG,
            "handleDeepLinkNavigation called with URI: $uri, host: $host, curRoute: $curRoute"
        )

        // 对于分享的h5，打点业务方接收
        val trParam1 =
            uri.getQueryParameter("tr_param1")
                ?: uri.getQueryParameter("client_custom_params_1")
        // Each tracking value falls back to its client_custom_params name when the tr_ name is
        // absent.
        val trParam2 =
            uri.getQueryParameter("tr_param2")
                ?: uri.getQueryParameter("client_custom_params_2")
        // Feedback is sent only when the first value is meme_share or h5_share and the second is
        // non-blank. Because contains succeeded, the fallback to "" below never applies.
        if (arrayOf(
                "meme_share",
                "h5_share"
            ).contains(trParam1) && !trParam2.isNullOrBlank()
        ) {
            LogUtils.debug(
                TAG,
                "Detected $trParam1 in deeplink, sending feedback with param: $trParam2"
            )
            // This runs before the host check, so feedback is reported even for a link that then
            // fails on a blank host.
            feedbackReporter.sendFeedback(trParam1 ?: "", trParam2, "start", viewModelScope)
        }

        if (host.isNullOrBlank()) {
            LogUtils.warn(TAG, "Deep link host is null or blank: $uri")
            return false
        }

        // 在所有快速返回失败case后，才设置正在导航状态，并且在finally中立即关闭加载状态
        isNavigating = true
        // The flag is set only after every early return, and finally clears it on success, failure
        // or exception, so none of these paths can leave later links blocked. While a processor
        // suspends, other calls see the flag and are dropped.
        return try {
            // Try every matching processor until one handles the deep link
            for (processor in processorList) {
                // The host must equal an entry exactly. A processor that returns false lets the
                // loop try the next matching one.
                if (processor.enabledFeatures.contains(host)) {
                    val result = processor.sendRequest(deepLink, currentKey)
                    if (result) {
                        LogUtils.debug(TAG, "Deep link handled by ${processor.javaClass.simpleName}")
                        return true
                    }
                }
            }
            LogUtils.warn(TAG, "No processor found for deep link host: $host")
            false

        } catch (e: Throwable) {
            // Exceptions from any processor end the whole search with false instead of trying the
            // remaining processors.
            LogUtils.error(TAG, "handleDeepLink exception")
            AppLogger.getLogWTF(e)
            false
        } finally {
            // 立即重置导航状态，避免阻塞后续deeplink
            isNavigating = false
        }
    }

    override fun provide(): Koin {
        return Providers.defaultProvider()
    }

    /**
     * Check if pending deep link data needs to be handled
     *
     * Handles black screen scenarios:
     * - App will not display content when: logged out AND openLogin=true AND forceLogin=1
     * - In these scenarios, skip all navigation logic
     */
    fun checkHandleDeepLinkAction() {
        // pendingData is captured before the gates. Every early return below leaves
        // pendingDeepLinkData untouched, so a later call can retry it; the link is cleared only
        // once all gates pass.
        val curRegisteredRoute = NavigationStateHelper.topNavKey
        val curRoute = curRegisteredRoute?.key
        LogUtils.debug(
            TAG,
            "checkHandleDeepLinkAction: pendDeepLinkData=$pendingDeepLinkData, currentRoute=$curRoute"
        )
        val pendingData = pendingDeepLinkData

        // Skip while no route is registered or the launch route is shown
        val currentKey = NavigationStateHelper.topNavKey
        // Nothing is handled while no route is registered or the launch screen is on top.
        if (currentKey == null || currentKey is LaunchKey) {
            return
        }

        val isLoggedIn = AccountHelper.isLoggedIn()
        if (!isLoggedIn) {
            // A logged-out user with both force-login flags set keeps the link waiting until a
            // later check.
            val loginConfig = launchViewModel.loginConfig.value
            if (loginConfig.needForceLogin && loginConfig.useForceLoginLogic) {
                Log.d(TAG, "Processing deep link need login")
                return
            }
        }

        // Check if login flow just completed
        if (NavigationStackTracker.containsBraroTia()) {
            return
        }

        if (pendingData != null) {
            LogUtils.debug(TAG, "Handling deep link navigation: ${pendingData.uri}")
            // Handling is asynchronous, and the pending data is cleared just below before
            // sendRequest finishes. A link rejected there, for example because another navigation
            // is running, is not restored.
            viewModelScope.launch {
                sendRequest(pendingData, curRegisteredRoute)
            }
        }
        // Passing null does not re-enter checkHandleDeepLinkAction, so this cannot recurse.
        setPendingDeepLinkData(null)
    }

    /**
     * Get GlobalZenroBexViewModel2 instance from WeakReference
     */
    fun getGlobalZenroBexViewModel(): GlobalZenroBexViewModel2? {
        // The weak reference may already be cleared or never set, in which case null is returned
        // to the editor processor.
        val ref = globalZenroBexViewModelRef
        val viewModel = ref?.get()

        // Log current project id if viewModel exists
        val projectId = viewModel?.sessionStore?.projectId
        LogUtils.debug(TAG, "getGlobalZenroBexViewModel: projectId=$projectId")


        return viewModel
    }

    /**
     * Update pending deep link data
     * If data is null, remove it. Otherwise, replace (clear) and set new.
     * After setting, automatically check and execute if conditions are met.
     *
     * @param data The new DeepLinkData to set, or null to remove current data
     */
    fun setPendingDeepLinkData(data: DeepLinkData?) {
        LogUtils.debug(TAG, "updatePendingDeepLinkData: uri=${data?.uri}")
        // A new link replaces any older pending one, so only the latest survives.
        pendingDeepLinkData = data
        // Only non-null data triggers an immediate attempt; clearing just stores null.
        if (data != null) {
            checkHandleDeepLinkAction()
        }
    }

}
