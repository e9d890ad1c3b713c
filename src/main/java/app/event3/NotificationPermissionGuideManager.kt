/*
 * Decides whether a tracked user event should queue a notification-permission guide dialog, and
 * builds that dialog's text and confirm action. `tryShow` is the entry point. It checks
 * notification status, rolls any expired frequency windows, checks the persisted show counters,
 * builds the content and hands a state to `DialogManager`. The limit fields start at defaults and
 * are overwritten once by remote config in `init`, which also registers the dialog handler and
 * pushes the day limit to `DialogManager` per event. The confirm paths first dismiss whatever
 * dialog sits in the MODAL layer, then either request the permission or open system settings.
 */
package app.event3

import android.content.Context
import android.os.Build
import app.config.ConfigManager
import app.deeplink.DensityUtils
import app.dialog3.DialogManager
import app.dialog3.DisplayType
import app.notification.AvailabilityState
import app.notification.NotificationStatusChecker
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.bean.config.NotificationPermissionConfig
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.common.utils.helper.ConfigHelper
import kqus.IntItem
import json.JsonUtils
import kqus.LongItem
import kqus.MmkvHelper
import lacp.LogUtils

/**
 * 通知权限引导管理器（使用 DialogManager）
 *
 * - 负责在用户操作触发事件时，决定是否展示通知权限引导对话框。
 * - 通过注册到 DialogManager 的处理器与其集成，复用队列与频率控制。
 * - 根据场景生成对应的文案与类型（创作/点赞/个人页）。
 *
 * 触发场景与分类：
 * - Agent首条消息 / 后台生成 / 排队 / 新手引导 → CREATION
 * - 发布 feed → LIKE
 * - 个人中心 → PROFILE
 *
 * 频率控制：
 * - 天级窗口：默认 7 天内最多展示 1 次。
 * - 小时级窗口：默认 24 小时内最多展示 1 次。
 * - 以上阈值可由远端配置覆盖。
 * - 超过阈值（天/小时）则本次触发不展示、仅记录日志。
 */
object NotificationPermissionGuideManager {
    private const val TAG = "NotificationPermissionGuideManager"

    // 按天频率控制缓存
    /**
     * 当前天级窗口开始时间标记（毫秒）
     */
    private val weekWindowStartCache = LongItem(
        "NOTIFICATION_GUIDE_WEEK_START",
        0L
    )

    /**
     * 当前窗口的展示次数
     */
    private val weekShowCountCache = IntItem(
        "NOTIFICATION_GUIDE_WEEK_COUNT",
        0
    )

    // 按小时频率控制缓存
    /**
     * 当前窗口开始时间标记（毫秒）
     */
    private val hourWindowStartCache = LongItem(
        "NOTIFICATION_GUIDE_HOUR_START",
        0L
    )

    /**
     * 当前窗口的展示次数
     */
    private val hourShowCountCache = IntItem(
        "NOTIFICATION_GUIDE_HOUR_COUNT",
        0
    )

    /**
     * 最近一次展示时间
     */
    private val lastShowTimestampCache = LongItem(
        "NOTIFICATION_GUIDE_LAST_SHOW",
        0L
    )

    /**
     * The default is 7 days, which is 604,800,000 ms. `init` replaces it when a config object is
     * parsed.
     */
    private var daysLimitMilliSeconds = 7L * 24L * 60L * 60L * 1000L
    /**
     * This is compared with `>=` against the week counter, so a configured value of 0 blocks every
     * show.
     */
    private var maxTimesInDays = 1

    /**
     * The default is 24 hours, which is 86,400,000 ms. The hour limit is enforced only locally in
     * `isFrequencyAvailable` and is never passed to `DialogManager`.
     */
    private var hoursLimitMilliSeconds = 24L * 60L * 60L * 1000L
    private var maxTimesInHours = 1

    private var showAfterCameraPermission = false

    // Local handler for DialogManager
    private val dialogHandler = NotificationPermissionDialogHandler()

    /**
     * This runs once, on first access to the object. `applyFrequencyConfig` is called here with
     * the defaults so that `DialogManager` has limits even if no config is found.
     */
    init {
        // Register handler with DialogManager
        DialogManager.registerHandler(dialogHandler)
        applyFrequencyConfig()

        // The cached config entry is serialized back to JSON and parsed into
        // `NotificationPermissionConfig`. When the result is null, the `let` below is skipped and
        // the defaults remain.
        val item =
            JsonUtils.toObj<NotificationPermissionConfig>(
                JsonUtils.toJson(ConfigManager.getConfigMemoryCache()?.get("notification_permission_config")),
                NotificationPermissionConfig::class.java
            )

        LogUtils.info(TAG, "updateConfig config : $item")

        item?.let {
            // Config values are days and hours, converted to milliseconds. For example,
            // `daysLimit` 7 gives 7 * 86400 * 1000 = 604,800,000.
            this@NotificationPermissionGuideManager.daysLimitMilliSeconds = it.daysLimit * 86400 * 1000L
            this@NotificationPermissionGuideManager.maxTimesInDays = it.maxTimesInDays

            // For example, `hoursLimit` 24 gives 24 * 3600 * 1000 = 86,400,000.
            this@NotificationPermissionGuideManager.hoursLimitMilliSeconds = it.hoursLimit * 3600 * 1000L
            this@NotificationPermissionGuideManager.maxTimesInHours = it.maxTimesInHours

            this@NotificationPermissionGuideManager.showAfterCameraPermission = it.showAfterCameraPermission

            // This is called a second time so that `DialogManager` receives the configured day
            // limit instead of the defaults pushed before parsing.
            applyFrequencyConfig()
        }
    }

    /**
     * 当通知对话框确认时回调
     *
     * 职责：处理用户的通知对话框确认操作，关闭对话框层级并触发系统权限申请。
     *
     * 创作/点赞/个人页场景都走相同路径：
     * - 关闭对话框层级（通过 DialogManager.getDialogInLayer(DisplayType.MODAL)?.id）
     * - 调用 PermissionUtil.requestNotification()
     *
     * @param scenario 触发场景（TrackingEvent）
     */
    private fun onDialogConfirmedForPermission(scenario: TrackingEvent) {
        LogUtils.debug(TAG, "onDialogConfirmedForPermission: scenario=$scenario")

        // The dialog to close is found by layer, not by scenario. Whatever dialog currently
        // occupies the MODAL layer is dismissed.
        val currentDialog = DialogManager.getDialogInLayer(DisplayType.MODAL)
        currentDialog?.id?.let { id ->
            LogUtils.debug(TAG, "onDialogConfirmedForPermission: dismissing dialog with id=$id")
            DialogManager.dismissDialog(id)
        }

        LogUtils.debug(TAG, "onDialogConfirmedForPermission: requesting notification permission")
        // The scenario's `eventName` is passed as `popup_source`, so the request is attributed to
        // the event that triggered the guide.
        PermissionUtil.requestNotification(mapOf("popup_source" to scenario.eventName))
    }

    /**
     * 处理 APP_DISABLED 场景的确认按钮
     *
     * 用户点击对话框的确认按钮时调用，打开系统的应用通知设置页面。
     *
     * @param context 上下文
     */
    private fun onDialogConfirmedForSettings(context: Context) {
        LogUtils.debug(TAG, "onDialogConfirmedForSettings: opening notification settings")

        // 关闭当前对话框
        val currentDialog = DialogManager.getDialogInLayer(DisplayType.MODAL)
        // This is the same MODAL-layer dismissal as the permission path, done before leaving the
        // app for settings.
        currentDialog?.id?.let { id ->
            LogUtils.debug(TAG, "onDialogConfirmedForSettings: dismissing dialog with id=$id")
            DialogManager.dismissDialog(id)
        }

        // 打开系统设置
        NotificationStatusChecker.openNotificationSettings(context)
    }

    // 处理对话框关闭
    private fun onDialogDismissed() {
        LogUtils.debug(TAG, "onDialogDismissed called")

        // 在关闭之前，先获取当前对话框的ID
        val currentDialog = DialogManager.getDialogInLayer(DisplayType.MODAL)
        // Dismissal is by id only. With no MODAL dialog, a warning is logged and nothing else
        // happens.
        currentDialog?.id?.let { id ->
            LogUtils.debug(TAG, "onDialogDismissed: dismissing dialog with id=$id")
            DialogManager.dismissDialog(id)
        } ?: run {
            LogUtils.warn(TAG, "onDialogDismissed: no current dialog to dismiss")
        }
    }

    // 创建对话框内容（无 Context 或通知状态无需特殊处理时使用）
    private fun createDialogContentForPermission(scenario: TrackingEvent): Tuple4<String, String, String, () -> Unit> {
        // Text is chosen by category, not by the individual event, so all four creation events
        // share one title and description. The description is formatted with the app name.
        val category = categoryOf(scenario)
        val textConfig = dialogTextFor(category)
        val title = DensityUtils.string(textConfig.titleRes)
        val description = DensityUtils.string(textConfig.descriptionRes, ConfigHelper.getAppName())
        val confirmText = DensityUtils.string(StringResIds.common_notification_enable)

        // 设置确认回调
        val onConfirm = { onDialogConfirmedForPermission(scenario) }

        // The four values are unpacked in `tryShow` in this order: title, description, confirm
        // text, callback.
        return Tuple4(title, description, confirmText, onConfirm)
    }

    // 根据通知状态创建对话框内容
    private fun createDialogContentForStatus(
        context: Context,
        scenario: TrackingEvent,
    ): Tuple4<String, String, String, () -> Unit> {
        // The status alone decides the confirm action. The text is the same for both handled
        // statuses.
        val status = NotificationStatusChecker.checkNotificationStatus(context)
        LogUtils.debug(TAG, "createDialogContentForStatus: status=$status, scenario=$scenario")

        val title: String
        val description: String
        val confirmText: String
        val onConfirm: () -> Unit

        when (status) {
            // The permission is not granted, so confirming calls the runtime permission request
            // through `onDialogConfirmedForPermission`.
            AvailabilityState.PERMISSION_DENIED -> {
                // 权限未授予：直接申请系统权限
                val category = categoryOf(scenario)
                val textConfig = dialogTextFor(category)
                title = DensityUtils.string(textConfig.titleRes)
                description = DensityUtils.string(textConfig.descriptionRes, ConfigHelper.getAppName())
                confirmText = DensityUtils.string(StringResIds.common_notification_enable)
                onConfirm = { onDialogConfirmedForPermission(scenario) }
            }

            // The text matches the denied case, but confirming opens the app's notification
            // settings with the `context` captured in this lambda.
            AvailabilityState.APP_DISABLED -> {
                // APP 通知被禁用，提示用户去设置开启
                val category = categoryOf(scenario)
                val textConfig = dialogTextFor(category)
                title = DensityUtils.string(textConfig.titleRes)
                description = DensityUtils.string(textConfig.descriptionRes, ConfigHelper.getAppName())
                confirmText = DensityUtils.string(StringResIds.common_notification_enable)
                onConfirm = {
                    onDialogConfirmedForSettings(context)
                }
            }

            else -> {
                // Any other status falls back to the content built without status, whose confirm
                // requests the permission.
                return createDialogContentForPermission(scenario)
            }
        }

        return Tuple4(title, description, confirmText, onConfirm)
    }

    // 频率控制：检查是否还可以展示
    private fun isFrequencyAvailable(): Boolean {
        // The week window is checked before the hour window, and the first exhausted one returns
        // false. For example, with `maxTimesInDays` 1 and `weekCount` 1, the result is false
        // regardless of the hour count.
        val weekCount = weekShowCountCache.getValue()
        if (weekCount >= maxTimesInDays) {
            LogUtils.debug(TAG, "isFrequencyAvailable: week limit reached (${weekCount}/${maxTimesInDays})")
            return false
        }
        val hourCount = hourShowCountCache.getValue()
        if (hourCount >= maxTimesInHours) {
            LogUtils.debug(TAG, "isFrequencyAvailable: hour limit reached (${hourCount}/${maxTimesInHours})")
            return false
        }
        LogUtils.debug(TAG, "isFrequencyAvailable: available (week: ${weekCount}/${maxTimesInDays}, hour: ${hourCount}/${maxTimesInHours})")
        return true
    }

    // 频率控制：增加展示计数
    private fun increaseFrequencyCounters(now: Long) {
        // Both counters are read, incremented and written back as separate steps. `tryShow` is
        // `@Synchronized`, so calls through it do not interleave here.
        val week = weekShowCountCache.getValue() + 1
        val hour = hourShowCountCache.getValue() + 1
        LogUtils.debug(TAG, "increaseFrequencyCounters: week $week, hour $hour")
        weekShowCountCache.setValue(week)
        hourShowCountCache.setValue(hour)
        lastShowTimestampCache.setValue(now)
    }

    // 频率控制：重置过期窗口
    private fun resetFrequencyWindowIfNeeded(now: Long) {
        // The window start is read straight from the default MMKV instance using the item's
        // `storageKey` and `defaultValue`. A result of 0 means no window has started yet.
        val weekWindowStart = MmkvHelper.getDefaultMmkv().decodeLong(
            weekWindowStartCache.storageKey,
            weekWindowStartCache.defaultValue
        )
        // A window resets when it has never started or its full length has elapsed. For example,
        // if it started at T and `now` is T + 604,800,000, the difference equals the limit, so the
        // counter returns to 0 and the start becomes `now`.
        if (weekWindowStart == 0L || (now - weekWindowStart) >= daysLimitMilliSeconds) {
            LogUtils.debug(TAG, "resetFrequencyWindowIfNeeded: resetting week window (start: $weekWindowStart, now: $now)")
            weekWindowStartCache.setValue(now)
            weekShowCountCache.setValue(0)
        }
        val hourWindowStart = MmkvHelper.getDefaultMmkv().decodeLong(
            hourWindowStartCache.storageKey,
            hourWindowStartCache.defaultValue
        )
        // This is the same rule with the hour length. For example, a start 86,400,000 ms or more
        // before `now` resets the hour count.
        if (hourWindowStart == 0L || (now - hourWindowStart) >= hoursLimitMilliSeconds) {
            LogUtils.debug(TAG, "resetFrequencyWindowIfNeeded: resetting hour window (start: $hourWindowStart, now: $now)")
            hourWindowStartCache.setValue(now)
            hourShowCountCache.setValue(0)
        }
    }

    // 应用频率配置到 DialogManager
    private fun applyFrequencyConfig() {
        // One frequency key is registered per event, built from its lowercased name. For example,
        // `PUBLISH_FEED` gives `notification_permission_publish_feed`. Every key gets the same
        // day-based count and window.
        TrackingEvent.values().forEach { event ->
            DialogManager.setFrequencyLimit(maxTimesInDays, daysLimitMilliSeconds, "notification_permission_${event.name.lowercase()}")
        }
    }

    // 场景分类对应的文案
    private fun dialogTextFor(category: ContentAction): NotificationGuideConfig =
        when (category) {
            // Each category maps to exactly one pair of title and description resources. `when`
            // covers all three `ContentAction` values.
            ContentAction.CREATION ->
                NotificationGuideConfig(
                    titleRes = StringResIds.common_notification_creation_title,
                    descriptionRes = StringResIds.common_notification_creation_desc
                )

            ContentAction.LIKE ->
                NotificationGuideConfig(
                    titleRes = StringResIds.common_notification_like_title,
                    descriptionRes = StringResIds.common_notification_like_desc
                )

            ContentAction.PROFILE ->
                NotificationGuideConfig(
                    titleRes = StringResIds.common_notification_profile_title,
                    descriptionRes = StringResIds.common_notification_profile_desc
                )
        }

    private fun categoryOf(scenario: TrackingEvent): ContentAction =
        when (scenario) {
            // The four creation-type events map to CREATION. Only `PUBLISH_FEED` selects the
            // like-style dialog.
            TrackingEvent.AGENT_FIRST_MESSAGE,
            TrackingEvent.BACKGROUND_GENERATE,
            TrackingEvent.QUEUE,
            TrackingEvent.ONBOARDING -> {
                ContentAction.CREATION
            }

            TrackingEvent.PUBLISH_FEED -> {
                ContentAction.LIKE
            }

            TrackingEvent.PROFILE_SELF -> {
                ContentAction.PROFILE
            }
        }

    /**
     * 尝试展示通知权限引导对话框（使用 DialogManager）
     *
     * 这是核心方法，负责在用户操作触发时，评估多项条件后将对话框加入队列。
     * 展示流程：通知状态检查 → 频率控制 → 入队
     *
     * @param context 可选的 Context；如果提供，使用 NotificationStatusChecker 检查状态；
     * 否则降级到旧版 PermissionProxy 检查
     * @param scenario 触发场景（TrackingEvent）
     * @return true 表示对话框已成功加入队列；false 表示因条件不满足未加入队列
     * @see NotificationPermissionDialogState
     * @see DialogManager.enqueueDialog
     */
    @Synchronized
    fun tryShow(
        context: Context? = BaseApplication.getTopActivity(),
        scenario: TrackingEvent
    ): Boolean {
        LogUtils.debug(TAG, "tryShow called with scenario: $scenario")

        // This only logs. A dialog already showing does not stop this call, because queuing is
        // left to `DialogManager`.
        if (DialogManager.hasAnyDialog()) {
            LogUtils.debug(TAG, "tryShow: dialog currently showing, enqueueing for later")
        }

        // 条件1: 检查通知状态（支持新旧两种方式）
        val shouldShow =
            if (context != null) {
                // With a `Context`, the decision is delegated entirely to
                // `NotificationStatusChecker`.
                val result = NotificationStatusChecker.shouldShowGuide(context)
                LogUtils.debug(TAG, "tryShow: notification status check result = $result")
                result
            } else {
                // 向后兼容：使用旧版检查
                val result = !PermissionProxy.hasPermissions(PermissionType.NOTIFICATION) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                LogUtils.debug(TAG, "tryShow: legacy permission check result = $result")
                result
            }

        if (!shouldShow) {
            LogUtils.debug(TAG, "tryShow skipped: notification already enabled")
            return false
        }

        // The same `now` is used for the window reset and for the timestamp recorded after
        // enqueueing.
        val now = System.currentTimeMillis()
        // The reset must run before the frequency check, or counters left over from an expired
        // window would keep blocking the dialog.
        resetFrequencyWindowIfNeeded(now)

        // 条件2: 频率控制检查
        if (!isFrequencyAvailable()) {
            LogUtils.debug(TAG, "tryShow skipped: frequency limit reached")
            return false
        }

        // 根据场景生成对话框内容
        val (title, description, confirmText, onConfirm) =
            if (context != null) {
                // With a `Context`, the confirm action depends on the current notification status.
                // Without one, it always requests the permission.
                createDialogContentForStatus(context, scenario)
            } else {
                createDialogContentForPermission(scenario)
            }

        LogUtils.debug(TAG, "tryShow: creating dialog for scenario $scenario")
        LogUtils.debug(TAG, "tryShow: title=$title, description=$description")

        val category = categoryOf(scenario)
        // The like-style flag is true only for `PUBLISH_FEED`, the sole event mapped to LIKE.
        val isLikeStyle = category == ContentAction.LIKE

        // 条件3: 将对话框加入队列
        val state =
            NotificationPermissionDialogState.create(
                scenario = scenario,
                title = title,
                description = description,
                confirmText = confirmText,
                isLikeStyle = isLikeStyle,
                onConfirm = onConfirm,
                onDismiss = {
                    onDialogDismissed()
                }
            )

        // The counters advance only when `DialogManager` accepts the state, so a rejected enqueue
        // does not use up the day or hour quota.
        val enqueued = DialogManager.enqueueDialog(state)
        if (enqueued) {
            increaseFrequencyCounters(now)
            LogUtils.debug(TAG, "tryShow: dialog enqueued successfully for scenario $scenario")
        } else {
            LogUtils.warn(TAG, "tryShow: failed to enqueue dialog for scenario $scenario")
        }

        // The return value reports only whether the dialog was queued, not whether it was shown.
        return enqueued
    }
}
