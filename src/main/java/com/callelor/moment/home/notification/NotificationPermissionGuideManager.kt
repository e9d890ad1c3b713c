/*
 * Decides whether to ask the user to turn on notifications for a given scenario and, if so, queues
 * a guide dialog whose confirm button either requests the runtime permission or opens the app's
 * notification settings. tryShow first checks notification status, then applies two fixed-length
 * frequency windows whose start times and counts persist through the preference objects. Only
 * after both checks pass does it build the text for the dialog and hand it to
 * NotificationDialogQueue. Window lengths and caps start from defaults and are overwritten once,
 * during object initialisation, from the remote config.
 */
package com.callelor.moment.home.notification

import android.content.Context
import android.os.Build
import cg.IntPreference
import cg.JsonParser
import cg.JsonSerializer
import kqus.MmkvHelper
import cg.LongPreference
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.R
import com.callelor.moment.common.bean.config.NotificationPermissionConfig
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import app.dialog3.DialogHandler
import df.DialogRequest
import df.NotificationDialogQueue
import df.Scenario
import ff.NotificationStatus
import ff.NotificationStatusChecker
import ig.ResourceHelper
import l1.EventTracker
import se.PermissionCallback
import lacp.AppLogger.logD
import lacp.AppLogger.logE
import lacp.AppLogger.logW
import we.CommonConfigManager

object NotificationPermissionGuideManager {

    private const val TAG = "NotificationPermissionGuideManager"
    /**
     * Stays false unless the remote config sets it; it is only exposed through
     * enableRequestPermission.
     */
    private var showAfterCameraPermission = false

    /**
     * Default week window: 7 * 24 * 3600 * 1000 = 604,800,000 ms. This value and the three below
     * hold until updateConfig replaces them.
     */
    private var daysLimitMilliSeconds = 7 * 24 * 3600 * 1000L
    private var maxTimesInDays = 1
    /**
     * Default short window: 24 * 3600 * 1000 = 86,400,000 ms, so by default the "hour" window
     * spans a full day.
     */
    private var hoursLimitMilliSeconds = 24 * 3600 * 1000L
    private var maxTimesInHours = 1

    // Frequency control storage
    private val weekWindowStartCache = LongPreference("NOTIFICATION_GUIDE_WEEK_START", 0L)
    /**
     * Number of dialogs enqueued since the week window start above; reset to 0 whenever that
     * window rolls over.
     */
    private val weekShowCountCache = IntPreference("NOTIFICATION_GUIDE_WEEK_COUNT", 0)

    private val hourWindowStartCache = LongPreference("NOTIFICATION_GUIDE_HOUR_START", 0L)
    private val hourShowCountCache = IntPreference("NOTIFICATION_GUIDE_HOUR_COUNT", 0)

    /**
     * Written on every successful enqueue; nothing in this object reads it.
     */
    private val lastShowTimestampCache = LongPreference("NOTIFICATION_GUIDE_LAST_SHOW", 0L)

    /**
     * The single handler shared with the dialog queue for the life of the process.
     */
    private val dialogHandler = DialogHandler()

    /**
     * Runs once, on first access to the object.
     */
    init {
        // Initialize the notification dialog queue handler
        NotificationDialogQueue.setHandler(dialogHandler)

        // Configure default rules for all scenarios
        // Rule: Allow 1 dialog per scenario per week
        Scenario.entries.forEach { scenario ->
            NotificationDialogQueue.configureRule(
                max = maxTimesInDays,
                windowMs = daysLimitMilliSeconds,
                key = "notification_permission_${scenario.name.lowercase()}"
            )
        }

        // Rules were registered above before this call, so the queue's per-scenario rules keep the
        // default cap of 1 per 7 days. Config values affect only this object's own counters.
        updateConfig()
    }

    private fun updateConfig() {
        // A null config gives a null entry here.
        val data = CommonConfigManager.config()
        val configString = JsonSerializer.toJson(data?.get("notification_permission_config"))

        logE(TAG, "updateConfig configString : $configString")
        // A missing config returns early, leaving every default in place.
        if (configString == null) return
        // If parsing yields null, the defaults are also kept.
        JsonParser.jsonToObj(configString, NotificationPermissionConfig::class.java)?.let { config ->
            daysLimitMilliSeconds = config.daysLimit * 24 * 3600 * 1000L
            maxTimesInDays = config.maxTimesInDays

            // Converts hours to ms, e.g. hoursLimit 6 → 21,600,000 ms.
            hoursLimitMilliSeconds = config.hoursLimit * 3600 * 1000L
            maxTimesInHours = config.maxTimesInHours

            this.showAfterCameraPermission = config.showAfterCameraPermission
        }
    }

    fun enableRequestPermission(): Boolean {
        return showAfterCameraPermission
    }

    /**
     * Unified conditional notification dialog trigger.
     *
     * Handles both permission request and settings navigation based on the
     * user's current notification status.
     *
     * Behavior (auto-detected by status):
     * - PERMISSION_DENIED → Show dialog to request permission
     * - APP_DISABLED → Show dialog to open settings
     * - Other statuses needing a guide → Show dialog to request permission
     * - No guide needed → No dialog shown
     *
     * @param scenario The scenario where notification is being prompted
     * @param context Context for status checking and settings navigation; defaults to the top activity.
     * Without a context only the runtime permission is checked.
     */
    @Synchronized
    fun tryShow(scenario: Scenario, context: Context? = BaseApplication.topActivityRef?.get()) {
        // @Synchronized makes concurrent callers run this whole check-then-count sequence one at a
        // time, so two calls cannot both pass the frequency check before either increments the
        // counters.
        logD(TAG, "tryShow called with scenario: $scenario")

        // This only logs; the request is still built and enqueued, and the queue decides when it
        // appears.
        if (NotificationDialogQueue.isShowing()) {
            logD(TAG, "tryShow: dialog currently showing, enqueueing for later")
        }

        // Check notification status if context provided (for settings routing)
        val shouldShow = if (context != null) {
            // With a context, the status checker decides, which can also cover notifications
            // disabled at the app level.
            val needsGuide = NotificationStatusChecker.shouldShowGuide(context)
            logD(TAG, "tryShow: notification status check result = $needsGuide")
            needsGuide
        } else {
            // Without a context, fall back to the runtime permission check
            val hasPermission = PermissionProxy.hasPermissions(PermissionType.NOTIFICATION)
            // Without a context, a guide is needed only when the permission is missing and the
            // device is on API 33 or later. Below API 33 this branch never shows a dialog.
            val result = !hasPermission && isNotificationPermissionRuntimeRequired()
            logD(TAG, "tryShow: legacy permission check result = $result")
            result
        }

        // Status is checked before any frequency bookkeeping, so users who already have
        // notifications enabled never start or consume a window.
        if (!shouldShow) {
            logD(TAG, "tryShow skipped: notification already enabled")
            return
        }

        // One timestamp is used both to roll the windows over and to record the show, so both
        // steps agree on the time.
        val now = System.currentTimeMillis()

        // Reset frequency windows if necessary
        resetFrequencyWindowIfNeeded(now)

        // Check frequency limits
        if (!isFrequencyAvailable()) {
            logD(TAG, "tryShow skipped: frequency limit reached")
            return
        }

        // Build dialog content based on status and style
        val (title, description, ctaText, onConfirm) = if (context != null) {
            // The context branch picks the confirm action from the current status; the other
            // branch always requests the permission.
            createDialogContentForStatus(context, scenario)
        }
        else {
            createDialogContentForPermission(scenario)
        }
        logD(TAG, "tryShow: creating dialog for scenario $scenario")
        logD(TAG, "tryShow: title=$title, description=$description")

        // Enqueue dialog request
        val isLikeStyle = toStyle(scenario) == NotificationGuideStyle.LIKE
        val dialogRequest = DialogRequest.create(
            scenario = scenario,
            title = title,
            description = description,
            primaryCta = ctaText,
            useAccentCta = isLikeStyle,
            onConfirm = onConfirm,
            onDismiss = { onDialogDismissed() }
        )

        // Counters are bumped only when the queue accepts the request. A rejected enqueue uses up
        // no quota, and quota is counted at enqueue time, not when the dialog actually appears.
        val success = NotificationDialogQueue.enqueue(dialogRequest)
        if (success) {
            increaseFrequencyCounters(now)
            logD(TAG, "tryShow: dialog enqueued successfully for scenario $scenario")
        } else {
            logW(TAG, "tryShow: failed to enqueue dialog for scenario $scenario")
        }
    }

    // --- Private Methods ---

    private fun createDialogContentForStatus(
        context: Context,
        scenario: Scenario
    ): Tuple4<String, String, String, () -> Unit> {
        // Reads the status again rather than reusing the result from shouldShowGuide.
        val status = NotificationStatusChecker.getStatus(context)
        logD(TAG, "createDialogContentForStatus: status=$status, scenario=$scenario")

        return when (status) {
            // Same title, description and button text as the settings case; only the confirm
            // action differs.
            NotificationStatus.PERMISSION_DENIED -> {
                // Request permission from system
                val style = toStyle(scenario)
                val config = toConfig(style)
                Tuple4(
                    ResourceHelper.string(config.titleRes),
                    ResourceHelper.string(config.descriptionRes),
                    ResourceHelper.string(R.string.common_notification_enable),
                    { onDialogConfirmedForPermission(scenario) }
                )
            }
            // Here the runtime prompt is not used; confirming sends the user to the system
            // settings screen for this app.
            NotificationStatus.APP_DISABLED -> {
                // Open app settings
                val style = toStyle(scenario)
                val config = toConfig(style)
                Tuple4(
                    ResourceHelper.string(config.titleRes),
                    ResourceHelper.string(config.descriptionRes),
                    ResourceHelper.string(R.string.common_notification_enable),
                    { onDialogConfirmedForSettings(context) }
                )
            }
            else -> {
                // Any other status falls back to the permission-request content.
                createDialogContentForPermission(scenario)
            }
        }
    }

    /**
     * Scenario → style → string resources. The confirm lambda captures the scenario so analytics
     * can report its source.
     */
    private fun createDialogContentForPermission(scenario: Scenario): Tuple4<String, String, String, () -> Unit> {
        val style = toStyle(scenario)
        val config = toConfig(style)
        val title = ResourceHelper.string(config.titleRes)
        val description = ResourceHelper.string(config.descriptionRes)
        val ctaText = ResourceHelper.string(R.string.common_notification_enable)
        val onConfirm = { onDialogConfirmedForPermission(scenario) }
        return Tuple4(title, description, ctaText, onConfirm)
    }

    /**
     * Closes the guide dialog before the system prompt appears, then logs that prompt as shown and
     * reports the user's answer through the callback.
     */
    private fun onDialogConfirmedForPermission(scenario: Scenario) {
        logD(TAG, "onDialogConfirmedForPermission: scenario=$scenario")

        // Dismiss current dialog
        NotificationDialogQueue.currentDialogId()?.let { id ->
            logD(TAG, "onDialogConfirmedForPermission: dismissing dialog with id=$id")
            NotificationDialogQueue.dismissDialog(id)
        }

        logD(TAG, "onDialogConfirmedForPermission: requesting notification permission")
        // Logged as shown before the request is made, whatever the system then does.
        EventTracker.create("popup_show", "popup_type" to "notification_system")
            .put("popup_source", scenario.source)
            .send()
        // Request notification permission from system
        PermissionProxy.requestPermissions(
            permissions = arrayOf(PermissionType.NOTIFICATION),
            callback = object : PermissionCallback {
                // Granted: logged as an "agree" click for the scenario's source.
                override fun onSuccess() {
                    EventTracker.create("popup_click", "popup_type" to "notification_system")
                        .put("popup_source", scenario.source)
                        .put("click_name", "agree")
                        .send()
                    logD(TAG, "onDialogConfirmedForPermission: notification permission granted")
                }

                // Denied or failed: logged as a "disagree" click; nothing further is attempted.
                override fun onFailed(errMsg: String) {
                    EventTracker.create("popup_click", "popup_type" to "notification_system")
                        .put("popup_source", scenario.source)
                        .put("click_name", "disagree")
                        .send()
                    logW(TAG, "onDialogConfirmedForPermission: notification permission denied, error=$errMsg")

                }
            }
        )
    }

    /**
     * The confirm action for APP_DISABLED; it uses the context captured when tryShow built the
     * dialog.
     */
    private fun onDialogConfirmedForSettings(context: Context) {
        logD(TAG, "onDialogConfirmedForSettings: opening notification settings")

        // Dismiss current dialog
        NotificationDialogQueue.currentDialogId()?.let { id ->
            logD(TAG, "onDialogConfirmedForSettings: dismissing dialog with id=$id")
            NotificationDialogQueue.dismissDialog(id)
        }

        // Open app notification settings
        NotificationStatusChecker.openNotificationSettings(context)
    }

    /**
     * Also passed as each request's onDismiss. It closes whichever dialog the queue reports as
     * current, or only logs a warning when there is none.
     */
    fun onDialogDismissed() {
        logD(TAG, "onDialogDismissed called")
        NotificationDialogQueue.currentDialogId()?.let { id ->
            logD(TAG, "onDialogDismissed: dismissing dialog with id=$id")
            NotificationDialogQueue.dismissDialog(id)
        } ?: logW(TAG, "onDialogDismissed: no current dialog to dismiss")
    }

    /**
     * A data class, so tryShow can destructure it into four values through componentN.
     */
    data class Tuple4<A, B, C, D>(
        val first: A,
        val second: B,
        val third: C,
        val fourth: D
    )

    // --- Legacy API Support ---

    /**
     * Legacy dialog confirmation handler
     * @deprecated Use the tryShow method with Context parameter instead
     */
    @Deprecated("Use tryShow with Context parameter instead")
    fun onDialogConfirmed(scenario: Scenario) {
        logD(TAG, "onDialogConfirmed (deprecated): scenario=$scenario")
        /**
         * Takes the same path as a confirm made through tryShow's permission branch, including
         * analytics.
         */
        onDialogConfirmedForPermission(scenario)
    }


    /**
     * The runtime POST_NOTIFICATIONS permission exists from TIRAMISU (API 33) on.
     */
    private fun isNotificationPermissionRuntimeRequired(): Boolean {
        // The runtime notification permission exists from API 33 on
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }

    /**
     * Windows are fixed, not sliding: each starts at the first check after the previous one
     * expires. Example: start 1,000 and limit 604,800,000; at now = 604,801,000 the elapsed time
     * equals the limit, so the start becomes now and the count becomes 0. A start of 0 means no
     * window has been opened yet.
     */
    private fun resetFrequencyWindowIfNeeded(now: Long) {
        val StartTime = MmkvHelper.decodeLong(weekWindowStartCache.key, weekWindowStartCache.defaultValue)
        if (StartTime == 0L || now - StartTime >= daysLimitMilliSeconds) {
            logD(TAG, "resetFrequencyWindowIfNeeded: resetting week window (start: $StartTime, now: $now)")
            weekWindowStartCache.set(now)
            weekShowCountCache.set(0)
        }
        // The short window follows the same rule independently, so one call can reset either
        // window, both, or neither.
        val hourStartTime = MmkvHelper.decodeLong(hourWindowStartCache.key, hourWindowStartCache.defaultValue)
        if (hourStartTime == 0L || now - hourStartTime >= hoursLimitMilliSeconds) {
            logD(TAG, "resetFrequencyWindowIfNeeded: resetting hour window (start: $hourStartTime, now: $now)")
            hourWindowStartCache.set(now)
            hourShowCountCache.set(0)
        }
    }

    /**
     * Both caps must have room left. For example, with maxTimesInDays 1 and weekCount 1, this
     * returns false before the hour count is read. A cap of 0 blocks every dialog.
     */
    private fun isFrequencyAvailable(): Boolean {
        // Check week limit
        val weekCount = MmkvHelper.decodeInt(weekShowCountCache.key, weekShowCountCache.defaultValue)
        if (weekCount >= maxTimesInDays) {
            logD(TAG, "isFrequencyAvailable: week limit reached ($weekCount/$maxTimesInDays)")
            return false
        }

        // Check hour limit
        val hourCount = MmkvHelper.decodeInt(hourShowCountCache.key, hourShowCountCache.defaultValue)
        if (hourCount >= maxTimesInHours) {
            logD(TAG, "isFrequencyAvailable: hour limit reached ($hourCount/$maxTimesInHours)")
            return false
        }

        logD(TAG, "isFrequencyAvailable: available (week: $weekCount/$maxTimesInDays, hour: $hourCount/$maxTimesInHours)")
        return true
    }

    /**
     * A read-then-write increment. It relies on tryShow's lock, since no other code in this object
     * updates these counts.
     */
    private fun increaseFrequencyCounters(now: Long) {
        val weekCount = MmkvHelper.decodeInt(weekShowCountCache.key, weekShowCountCache.defaultValue) + 1
        val hourCount = MmkvHelper.decodeInt(hourShowCountCache.key, hourShowCountCache.defaultValue) + 1

        logD(TAG, "increaseFrequencyCounters: week $weekCount, hour $hourCount")

        weekShowCountCache.set(weekCount)
        hourShowCountCache.set(hourCount)
        lastShowTimestampCache.set(now)
    }

    /**
     * An exhaustive when over Scenario with no else branch, so a new Scenario entry will not
     * compile until it is mapped here.
     */
    private fun toStyle(scenario: Scenario): NotificationGuideStyle = when (scenario) {
        Scenario.BACKGROUND_GENERATE,
        Scenario.AGENT_FIRST_MESSAGE,
        Scenario.QUEUE,
        Scenario.ONBOARDING -> NotificationGuideStyle.CREATION
        Scenario.PUBLISH_FEED -> NotificationGuideStyle.LIKE
    }

    /**
     * Each style maps to one title/description pair; the button text is shared and chosen by the
     * callers.
     */
    private fun toConfig(style: NotificationGuideStyle): NotificationGuideConfig = when (style) {
        NotificationGuideStyle.CREATION -> NotificationGuideConfig(
            titleRes = R.string.common_notification_creation_title,
            descriptionRes = R.string.common_notification_creation_desc
        )
        NotificationGuideStyle.LIKE -> NotificationGuideConfig(
            titleRes = R.string.common_notification_like_title,
            descriptionRes = R.string.common_notification_like_desc
        )
    }
}
