/*
 * Detects a promo code in the clipboard when the app cold-starts or returns to the foreground,
 * resolves it through the backend, reports an analytics event and navigates to the returned
 * destination. initialize registers the object as a lifecycle listener and runs the first check;
 * onAppForeground runs later checks. Three flags share state between entry points: skipNextCheck
 * (set by markDeepLinkWakeup), pendingFromLoginPage (set when a check hits the login page) and
 * isProcessing (blocks overlapping runs). Each check moves from the flag and config gates, through
 * a background coroutine and the clipboard read, regex match and resolve call, to the event, jump
 * and clipboard clear.
 */
package app.clipboard

import analytics.AppLogEventBuilder
import app.compose.stability.NavigationStackTracker
import app.config.ConfigManager
import app.config.getConfigBoolean
import app.config.getConfigStringList
import app.promo.model.PromoResolveData
import app.promo.model.PromoResolveRequest
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.home.page.main.promo.api.PromoApiProvider
import app.raltaren.ImageCreationJumper
import kotlinx.coroutines.launch
import ko.AppLifecycleListener
import ko.LifecycleHelper
import lacp.LogUtils

/**
 * 推广码链接管理器
 *
 * 功能：
 * 1. 冷启动/前台恢复时检测剪切板是否有推广码
 * 2. 调用后端接口解析推广码
 * 3. 发送 analytics 事件 clip_board_promo_notice
 * 4. 传递来源 promo 和 promo_id 参数
 * 5. 跳转到对应的页面
 */
object PromoLinkManager : AppLifecycleListener {

    private const val TAG = "PromoLinkManager"

    // 配置组 key
    private const val CONFIG_GROUP_KEY = "promo_config"
    // 是否启用剪切板推广码检测
    private const val CONFIG_ENABLED = "enabled"
    // promo 码正则列表配置 key
    private const val CONFIG_REGEX_LIST = "promo_code_regex_list"

    // 埋点事件名
    private const val EVENT_CLIPBOARD_PROMO_NOTICE = "clip_board_promo_notice"
    // 透传参数 key
    private const val EXTRA_KEY_PROMO_ID = "promo_id"
    // 跳转来源
    private const val SOURCE_CLIPBOARD_PROMO = "promo"

    // ★ 标记：外部 deep link 唤醒后跳过下一次剪切板检测
    private var skipNextCheck = false
    /**
     * Created on first use, so a check that stops before resolving never obtains the API instance.
     */
    private val api by lazy { PromoApiProvider.getInstance() }
    private val processOperateJumpUseCase by lazy { ImageCreationJumper() }

    /**
     * 检测剪切板中是否包含 promocode，未命中则跳过后续流程
     * 命中后调用 promo 解析接口获取完整路由数据，进行页面跳转并透传参数
     *
     * 触发场景：App 冷启动、前台恢复
     * 不触发场景：外部 deep link 唤醒、当前处于登录页时（标记待处理）
     */
    fun checkClipboard() {
        // ★ 外部 deep link 唤醒：跳过剪切板检测
        if (skipNextCheck) {
            // Resetting here means a deep link wakeup suppresses exactly one check; the following
            // foreground return checks normally.
            skipNextCheck = false
            LogUtils.debug(TAG, "Skip clipboard: external deep link wakeup")
            return
        }

        // Set before the coroutine launches and reset in its finally block, so a second trigger
        // while a run is in flight is dropped, not queued.
        if (isProcessing) {
            LogUtils.debug(TAG, "Already processing, skip")
            return
        }

        // 检查开关
        val enabled = ConfigManager.getConfigBoolean(CONFIG_GROUP_KEY, CONFIG_ENABLED)
        if (!enabled) {
            LogUtils.debug(TAG, "Feature disabled, skip")
            return
        }

        // 登录页面延迟处理
        val currentPage = NavigationStackTracker.stack.value.lastOrNull()
        // Only the top entry of the navigation stack is compared; the check is deferred, not
        // discarded, until checkPendingFromLoginPage is called.
        if (currentPage == "login") {
            LogUtils.debug(TAG, "In blacklist page, mark pending")
            pendingFromLoginPage = true
            return
        }

        // ★ 标记 processing
        isProcessing = true

        // Any exception from processClipboard is only logged, and finally guarantees isProcessing
        // is cleared even on failure.
        BaseApplication.appScope.launch {
            try {
                processClipboard()
            } catch (e: Exception) {
                LogUtils.debug(TAG, "checkClipboard exception: ${e.message}")
            } finally {
                isProcessing = false
            }
        }
    }

    /**
     * Cleared both by checkPendingFromLoginPage and by markDeepLinkWakeup, so a deep link wakeup
     * also cancels a deferred login-page check.
     */
    private var pendingFromLoginPage: Boolean = false

    /**
     * 从登录页回来时检测剪切板（仅之前在登录页被标记待处理时才生效）
     */
    fun checkPendingFromLoginPage() {
        LogUtils.debug(TAG, "checkPendingFromLoginPage, pending=$pendingFromLoginPage")
        if (!pendingFromLoginPage) return

        // Cleared before re-checking; if the user is still on the login page, checkClipboard sets
        // it again.
        pendingFromLoginPage = false
        checkClipboard()
    }


    /**
     * 标记外部 deep link 唤醒
     * 下一次剪切板检测将被跳过，并清除登录页待处理标记
     */
    fun markDeepLinkWakeup() {
        LogUtils.debug(TAG, "markDeepLinkWakeup, skip next clipboard check")
        skipNextCheck = true
        pendingFromLoginPage = false
    }

    /**
     * 读取剪切板并按配置的正则匹配推广码，解析成功后上报事件、跳转并清空剪切板
     */
    private suspend fun processClipboard() {
        // Cheap pre-check that avoids reading the clipboard text when it cannot hold a link.
        if (!ClipboardHelper.mayContainUrl()) {
            LogUtils.debug(TAG, "Clipboard does not contain URL, skip")
            return
        }

        val text = ClipboardHelper.getClipboardText()
        if (text.isNullOrBlank()) {
            LogUtils.debug(TAG, "Clipboard is empty")
            return
        }
        LogUtils.debug(TAG, "Clipboard content: ${text.take(100)}...")

        // 依次尝试配置的正则，取第一个命中的结果
        val regexList = ConfigManager.getConfigStringList(CONFIG_GROUP_KEY, CONFIG_REGEX_LIST)
        // The first pattern in config order that finds a match wins, and the whole matched text is
        // used, not a capture group.
        var promoCode: String? = null
        if (regexList.isNotEmpty()) {
            for (pattern in regexList) {
                try {
                    val match = Regex(pattern).find(text)
                    if (match != null) {
                        promoCode = match.value
                        break
                    }
                } catch (e: Exception) {
                    LogUtils.error(TAG, "Invalid regex pattern: $pattern, error: ${e.message}")
                }
            }
        } else {
            LogUtils.debug(TAG, "No regex patterns configured")
        }

        if (promoCode == null) {
            LogUtils.debug(TAG, "No promo code matched")
            return
        }
        LogUtils.debug(TAG, "Matched promo code: $promoCode")

        // Null covers both request failures and a successful response without data.
        val data = resolvePromoCode(promoCode)
        if (data == null) {
            LogUtils.debug(TAG, "Resolve failed or invalid")
            return
        }

        // The event is sent before jumpInfo is checked, so it is reported even when no navigation
        // follows; a null promoId is sent as an empty string.
        val event = AppLogEventBuilder.create(EVENT_CLIPBOARD_PROMO_NOTICE)
        event.put(EXTRA_KEY_PROMO_ID, data.promoId ?: "")
        event.send()

        val jumpInfo = data.jumpInfo
        if (jumpInfo == null) {
            LogUtils.debug(TAG, "No jump info")
            return
        }
        LogUtils.debug(TAG, "Navigating with jumpInfo: $jumpInfo")

        processOperateJumpUseCase.handleOperationJump(
            SOURCE_CLIPBOARD_PROMO,
            jumpInfo,
            mapOf(EXTRA_KEY_PROMO_ID to (data.promoId ?: ""))
        )

        // Reached only after a jump, so on every earlier return the clipboard keeps its content
        // and the next check sees it again.
        ClipboardHelper.clearClipboard()
    }

    /**
     * 调用后端 resolve 接口获取完整路由数据
     * 返回: PromoResolveData（包含 promo_id 与跳转信息），失败时返回 null
     */
    private suspend fun resolvePromoCode(promoCode: String): PromoResolveData? {
        return try {
            val request = PromoResolveRequest(promoCode = promoCode)
            val response = api.resolvePromo(request)
            // Only successful responses return data, which may itself be null.
            if (response.isSuccess) {
                response.data
            } else {
                LogUtils.debug(TAG, "Resolve response failed: code=${response.code}, msg=${response.msg}")
                null
            }
        } catch (e: Exception) {
            LogUtils.debug(TAG, "Resolve failed: ${e.message}")
            null
        }
    }

    override fun onAppStateChanged(isFirstStart: Boolean, isInBackground: Boolean) {
    }

    override fun onAppForeground(isFirstStart: Boolean) {
        LogUtils.debug(TAG, "onAppForeground, isFirstStart=$isFirstStart")
        // 前台恢复时检测（非首次启动）
        if (!isFirstStart) {
            checkClipboard()
        }
    }

    override fun onPrivacyAgreed() {
    }

    override fun onAppBackground() {
    }

    private var isInitialized = false

    /**
     * Repeated calls do nothing, which prevents registering the listener twice and running a
     * duplicate cold-start check.
     */
    override fun initialize() {
        if (isInitialized) {
            LogUtils.debug(TAG, "initialize, already initialized, skip")
            return
        }
        isInitialized = true
        LogUtils.debug(TAG, "initialize")
        LifecycleHelper.addListener(this)
        // 冷启动时检测剪切板
        checkClipboard()
    }

    /**
     * Exposed as a plain field for Java callers; any writer can change the guard that
     * checkClipboard relies on.
     */
    @JvmField
    var isProcessing = false
}
