/*
 * Sets up the Solar Engine SDK as a singleton lifecycle listener and turns its attribution results
 * into analytics events. initialize() pre-initializes the SDK when an app key is configured, then
 * calls startSolarEngine(). startSolarEngine() does the full initialize only after privacy
 * consent, so onPrivacyAgreed() calls it again when consent arrives later.
 * handleAttributionSuccess() reports every non-null attribution result as an event. It passes a
 * result to the shared attributionProcessor only when the result's report time is close to now.
 */
package app.analytics2

import android.app.Activity
import android.os.Bundle
import app.attribution.AttributionCallbacks
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.utils.DeviceIdUtil
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.reyun.solar.engine.SolarEngineConfig
import com.reyun.solar.engine.SolarEngineManager
import com.reyun.solar.engine.infos.DeeplinkInfo
import app.config3.AppFlavorConfig
import analytics.Analytics as TrackEvent
import lacp.AppLogger
import org.json.JSONObject
import ko.AppLifecycleListener
import time.TimeUtil
import app.account.AccountHelper
import kotlin.math.abs

internal object SolarEngineInitTask : AppLifecycleListener {

    private const val TAG = "SolarEngineInitTask"

    // Solar Engine SDK 初始化成功回调码
    private const val INITIALIZATION_SUCCESS_CODE: Int = 0

    // 归因上报时间与当前时间允许的最大差值
    private const val ATTRIBUTION_MAX_TIME_DIFF_MILLIS: Long = 15000L

    private const val EVENT_GET_REYUN_FEEDBACK = "get_reyun_feedback"

    /**
     * Field names read from the attribution JSON. KEY_ACCOUNT_ID and PARAM_ACCOUNT_ID hold the
     * same text, but one names the source field and the other the event parameter.
     */
    private const val KEY_ACCOUNT_ID = "account_id"
    private const val KEY_ACCOUNT_NAME = "account_name"
    private const val KEY_ADPLAN_ID = "adplan_id"
    private const val KEY_ADPLAN_NAME = "adplan_name"
    private const val KEY_CHANNEL_NAME = "channel_name"
    private const val KEY_CLIENT_CUSTOM_PARAMS_3 = "client_custom_params_3"
    private const val KEY_REPORT_TIME = "report_time"

    private const val PARAM_ACCOUNT_ID = "account_id"
    private const val PARAM_ACCOUNT_NAME = "account_name"
    private const val PARAM_AD_ID = "ad_id"
    private const val PARAM_AD_NAME = "ad_name"
    private const val PARAM_DEVICE_ID = "device_id"
    private const val PARAM_DISTINCT_ID = "distinct_id"
    private const val PARAM_GROUP_ID = "group_id"
    private const val PARAM_RSP_MSG = "rsp_msg"
    private const val PARAM_USER_ID = "user_id"
    private const val PARAM_UTM_SOURCE = "utm_source"

    /**
     * One processor serves the object's whole life. getAttributionProcessor returns this same
     * instance, and handleAttributionSuccess feeds it only fresh results.
     */
    private val attributionProcessor: ReyunAttributionProcessor = ReyunAttributionProcessor()

    /**
     * 输出 Solar Engine 深度链接失败日志
     */
    private fun logDeeplinkFailure(code: Int, deeplinkInfo: DeeplinkInfo) {
        AppLogger.logE(
            msg = "Solar Engine deeplink failed, code=$code,deeplinkInfo=$deeplinkInfo",
            tag = TAG
        )
    }

    /**
     * 处理 Solar Engine SDK 初始化结果并输出日志
     */
    private fun logInitResult(code: Int) {
        // Locks the object's own monitor, which @Synchronized initialize also holds. JVM monitors
        // are reentrant, so a result delivered on the same thread while initialize runs does not
        // block.
        synchronized(this) {
            if (code == INITIALIZATION_SUCCESS_CODE) {
                AppLogger.logI(msg = "Solar Engine init success", tag = TAG)
            } else {
                AppLogger.logE(msg = "Solar Engine init failed, code=$code", tag = TAG)
            }
        }
    }

    /**
     * 获取 Reyun 归因数据处理器
     */
    fun getAttributionProcessor(): ReyunAttributionProcessor = attributionProcessor

    /**
     * 初始化 Solar Engine SDK
     */
    fun startSolarEngine() {
        val appKey: String = AppFlavorConfig.flavorData.solarEngineAppKey
        // initialize runs the same key check, but onPrivacyAgreed enters this method directly, so
        // it needs its own guard.
        if (appKey.isBlank()) {
            AppLogger.logE(msg = "Skip Solar Engine init, appKey is blank", tag = TAG)
            return
        }
        // Without consent it returns with no log and no SDK initialize. onPrivacyAgreed later
        // calls this method again.
        if (!ConfigHelper.isPrivacyAgreement()) {
            return
        }
        // 开启独立归因
        val solarEngineConfig: SolarEngineConfig = SolarEngineConfig.Builder()
            .enableSeparatedAttribution(true)
            .build()
        // 设置UA监听器
        solarEngineConfig.setUAAttributionListener(AttributionCallbacks())
        val solarEngineManager: SolarEngineManager = SolarEngineManager.getInstance()
        // 在 initialize 之前设置深度链接回调
        solarEngineManager.setDeepLinkCallback { code, deeplinkInfo ->
            if (code == INITIALIZATION_SUCCESS_CODE) {
                AppLogger.logI(msg = "Solar Engine deeplink success, deeplinkInfo=$deeplinkInfo", tag = TAG)
            } else {
                logDeeplinkFailure(code, deeplinkInfo)
            }
        }
        // 启动 Solar Engine SDK
        solarEngineManager.initialize(
            BaseApplication.getInstance(),
            appKey,
            solarEngineConfig,
            { code -> logInitResult(code) }
        )
    }

    /**
     * 按顺序取第一个去除首尾空白后非空的值，都没有时返回空字符串
     */
    private fun JSONObject.getFirstNonBlank(vararg key: String): String {
        // Keys are tried in order. optString gives an empty string for a missing key, so absent
        // and whitespace-only values both fall through. Example: with keys a and b, where a is "
        // " and b is " x ", the result is "x".
        key.forEach { k ->
            val value = this.optString(k).trim()
            if (!value.isNullOrBlank()) {
                return value
            }
        }
        return ""
    }

    /**
     * 上报 Reyun 归因结果，结果足够新时交给归因处理器
     */
    internal fun handleAttributionSuccess(attribution: JSONObject?) {
        if (attribution == null) {
            return
        }
        // Each field is read with a single key, so a missing field becomes an empty value. rsp_msg
        // carries the whole attribution JSON as text.
        val params: Map<String, String> = mapOf(
            PARAM_UTM_SOURCE to attribution.getFirstNonBlank(KEY_CHANNEL_NAME),
            PARAM_ACCOUNT_ID to attribution.getFirstNonBlank(KEY_ACCOUNT_ID),
            PARAM_ACCOUNT_NAME to attribution.getFirstNonBlank(KEY_ACCOUNT_NAME),
            PARAM_AD_ID to attribution.getFirstNonBlank(KEY_ADPLAN_ID),
            PARAM_AD_NAME to attribution.getFirstNonBlank(KEY_ADPLAN_NAME),
            PARAM_GROUP_ID to attribution.getFirstNonBlank(KEY_CLIENT_CUSTOM_PARAMS_3),
            PARAM_RSP_MSG to attribution.toString(),
        )
        val deviceId = DeviceIdUtil.getDeviceId()
        var distinctId = ""
        // Any exception from the SDK is swallowed, and the event is sent with an empty
        // distinct_id.
        try {
            distinctId = (SolarEngineManager.getInstance().distinctId ?: "").trim()
        } catch (e: Exception) {
        }
        // The event is reported for every non-null result, before the freshness check below and
        // whatever its outcome.
        val event = TrackEvent.create(EVENT_GET_REYUN_FEEDBACK)
        event.putAll(params)
        event.putString(PARAM_DEVICE_ID, deviceId)
        event.putString(PARAM_USER_ID, AccountHelper.currentUserId().orEmpty().trim())
        event.putString(PARAM_DISTINCT_ID, distinctId)
        event.report()

        // A missing, blank or non-numeric report_time yields null. The result is then reported but
        // never processed.
        val reportTime = attribution.optString(KEY_REPORT_TIME).trim().toLongOrNull()
        if (reportTime != null) {
            // Example: a reportTime of 1000000 with a currentTimeStamp of 1012000 differs by
            // 12000, within the 15000 limit, so it is processed. At 1020000 the gap is 20000, and
            // the result is skipped. Because of abs, a report time slightly ahead of now also
            // passes.
            val currentTimeStamp = TimeUtil.getCurrentTimeStamp()
            // 只处理上报时间与当前时间足够接近的归因结果
            if (reportTime > 0L && currentTimeStamp > 0L &&
                abs(currentTimeStamp - reportTime) <= ATTRIBUTION_MAX_TIME_DIFF_MILLIS
            ) {
                attributionProcessor.processAttribution(attribution)
            }
        }
    }

    /**
     * Lifecycle hooks this task does not use are left empty.
     */
    override fun onAppStateChanged(isFirstStart: Boolean, isInBackground: Boolean) {
        // Do nothing
    }

    override fun onAppForeground(isFirstStart: Boolean) {
        // Do nothing
    }

    override fun onPrivacyAgreed() {
        startSolarEngine()
    }

    override fun onAppBackground() {
        // Do nothing
    }

    /**
     * 同步预初始化 Solar Engine SDK
     */
    @Synchronized
    override fun initialize() {
        // 检查 AppKey 是否为空
        val appKey: String = AppFlavorConfig.flavorData.solarEngineAppKey
        if (appKey.isBlank()) {
            AppLogger.logE(msg = "Skip Solar Engine init, appKey is blank", tag = TAG)
            return
        }
        // 预初始化 Solar Engine SDK
        AppLogger.logI(msg = "Initializing Solar Engine", tag = TAG)
        // preInit runs without the consent check, so the SDK is pre-initialized even before
        // agreement. The full initialize stays behind startSolarEngine's consent check.
        SolarEngineManager.getInstance().preInit(BaseApplication.getInstance(), appKey)
        startSolarEngine()
    }

    /**
     * Activity callbacks only forward to the interface's default handlers.
     */
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        super.onActivityCreated(activity, bundle)
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        super.onActivitySaveInstanceState(activity, bundle)
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
    }

}
