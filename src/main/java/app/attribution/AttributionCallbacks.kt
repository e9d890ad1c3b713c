/*
 * Receives callbacks from several analytics, attribution, conversion and one-click-login SDKs, and
 * either logs them or forwards them to the app's own handlers. App link and attribution JSON go to
 * AttributionDataHandler together with the callback from AttributionManager. This happens only
 * when there is no error and AppLogHelper.attributionProcessor is already set. Solar Engine
 * success goes to SolarEngineInitTask, Gy init results go to SytaRexHelper.reportInit, and the
 * conversion lifecycle callbacks only write logs. The class keeps no state of its own, and a
 * static helper normalizes native library file names.
 */
package app.attribution

import android.text.TextUtils
import analytics.AppLogHelper
import app.analytics2.SolarEngineInitTask
import app.attribution2.AttributionDataHandler
import app.attribution2.AttributionInfo
import app.attribution2.AttributionManager
import app.attribution2.AttributionTag
import app.result.VoidCallback
import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback
import com.bytedance.applog.alink.IALinkListener
import com.g.gysdk.GYResponse
import com.g.gysdk.GyCallBack
import com.callelor.moment.common.bean.user.BaseStory
import com.reyun.solar.engine.OnAttributionListener
import json.JsonUtils
import lacp.AppLogger
import lacp.LogUtils
import sytarex.SytaRexHelper
import java.util.Objects
import org.json.JSONObject

/**
 * 归因、转化、一键登录等SDK的回调，以及崩溃防护规则的解析与上报
 */
class AttributionCallbacks :
    IALinkListener,
    BDConvertLifecycleCallback,
    OnAttributionListener,
    AttributionTag, VoidCallback, GyCallBack {

    // ========== AttributionTag Implementation ==========

    /**
     * 处理归因数据
     * 
     * @param attributionInfo 转化信息
     * @param baseStory 基础故事信息
     */
    override fun handleAttribution(attributionInfo: AttributionInfo?, baseStory: BaseStory?) {
        // The story id is read through a safe call, so a null story logs "null". Both arguments,
        // nulls included, are passed unchanged to AttributionManager.
        LogUtils.debug("ApplogAttributionManager", "Attribution data processed:")
        LogUtils.debug("ApplogAttributionManager", "  - Attribution info: $attributionInfo")
        LogUtils.debug("ApplogAttributionManager", "  - Story: ${baseStory?.storyId}")
        
        // 调用现有的归因处理逻辑
        AttributionManager.handleAttributionData(attributionInfo, baseStory)
    }
    
    /**
     * 处理故事详情获取失败
     * 
     * @param storyId 故事ID
     * @param error 错误信息
     */
    override fun handleStoryDetailFailed(storyId: String, error: String) {
        // Failures are logged and then handed to AttributionManager. No retry happens here.
        LogUtils.error("ApplogAttributionManager", "Failed to get story details for ID: $storyId, error: $error")
        
        // 调用归因管理器的错误处理
        AttributionManager.handleStoryDetailError(storyId, error)
    }

    // ========== IALinkListener Implementation ==========
    
    override fun onALinkData(
        applinkMeta: JSONObject?,
        attributionErrPro: java.lang.Exception?
    ) {
        LogUtils.debug(AppLogHelper.TAG, "onALinkData: $applinkMeta")
        // A non-null exception ends handling even if applinkMeta also carries data, so partial
        // results are never parsed.
        if (attributionErrPro != null) {
            LogUtils.error(AppLogHelper.TAG, "onAttributionData exception, $attributionErrPro")
            return
        }
        // If attributionProcessor has not been set when this callback fires, the data is logged
        // but not parsed, and it is not kept for later.
        if (AppLogHelper.attributionProcessor != null) {
            Objects.toString(applinkMeta)
            // 使用AttributionDataHandler进行归因数据解析
            AttributionDataHandler.handleAttributionData(applinkMeta, AttributionManager.getAttributionDataCallback())
        }
    }

    /**
     * Follows the same path as onALinkData and uses the same handler and callback. Deep-link
     * metadata and attribution data are therefore parsed the same way.
     */
    override fun onAttributionData(
        attributionData: JSONObject?,
        attributionErrPro: java.lang.Exception?
    ) {
        // The elvis operator logs the text "null" when no JSON arrives.
        LogUtils.debug(AppLogHelper.TAG, "onAttributionData: ${attributionData?.toString() ?: "null"}")
        if (attributionErrPro != null) {
            LogUtils.error(AppLogHelper.TAG, "onAttributionData exception, ${attributionErrPro}")
            return
        }
        if (AppLogHelper.attributionProcessor != null) {
            Objects.toString(attributionData)
            // 使用AttributionDataHandler进行归因数据解析
            AttributionDataHandler.handleAttributionData(attributionData, AttributionManager.getAttributionDataCallback())
        }
    }

    /**
     * Only logs the exception. Nothing is forwarded to AttributionManager.
     */
    override fun onAttributionFailedCallback(attributionErrPro: java.lang.Exception?) {
        LogUtils.debug(AppLogHelper.TAG, "onAttributionData: $attributionErrPro")
    }

    // ========== OnAttributionListener Implementation ==========
    
    override fun onAttributionSuccess(json: JSONObject?) {
        // Success is forwarded even when json is null, so SolarEngineInitTask must handle a null
        // payload.
        AppLogger.logI("Solar Engine uaAttributionListener success: ${json ?: "null"}", "SolarEngineInitTask")
        SolarEngineInitTask.handleAttributionSuccess(json)
    }

    /**
     * The error code is only logged. No fallback attribution is started.
     */
    override fun onAttributionFail(errorCode: Int) {
        AppLogger.logE("Solar Engine uaAttributionListener failed, errorCode=${errorCode}", "SolarEngineInitTask")
    }

    // ========== BDConvertLifecycleCallback Implementation ==========
    override fun onEventSendFailure(eventName: String, reason: Int, requestId: String, throwable: Throwable?) {
        // All five conversion lifecycle callbacks only write logs under the tag
        // "AppConverterInitTask". None of them changes app state.
        LogUtils.error("AppConverterInitTask", "BDConvert send event fail, eventName: $eventName, reason: ${reason}, requestId: $requestId, throwable: $throwable")
    }
    
    override fun onEventSendSuccess(eventName: String, requestId: String) {
        LogUtils.info("AppConverterInitTask", "BDConvert send event success, eventName: $eventName, requestId: $requestId")
    }
    
    override fun onInitFailure(reason: Int, throwable: Throwable?) {
        LogUtils.error("AppConverterInitTask", "BDConvert init fail, reason: ${reason}, throwable: $throwable")
    }
    
    override fun onInitSuccess() {
        LogUtils.info("AppConverterInitTask", "BDConvert init success")
    }
    
    override fun onOtherError(errorCode: Int, throwable: Throwable?) {
        LogUtils.error("AppConverterInitTask", "BDConvert other error, message: ${errorCode}, throwable: $throwable")
    }

    /**
     * Both the string onFailed and the no-argument onSuccess ignore their calls entirely.
     */
    override fun onFailed(errMsg: String) {
    }


    override fun onSuccess() {
    }

    override fun onSuccess(response: com.g.gysdk.GYResponse?) {
        // A null response still reaches reportInit, with a null code.
        AppLogger.logD("init success : ${JsonUtils.toJson(response)}", "SytaRexHelper")
        SytaRexHelper.reportInit(true, response?.code)
    }

    override fun onFailed(response: com.g.gysdk.GYResponse?) {
        AppLogger.logD("init failed : ${JsonUtils.toJson(response)}", "SytaRexHelper")
        // On failure, the message is forwarded along with the code, and either may be null.
        SytaRexHelper.reportInit(false, response?.code, response?.msg)
    }
    companion object {
        /**
         * 获取库文件名
         */
        @JvmStatic
        public fun toLibraryFileName(libraryName: String): String {
            // A name is kept only when it has both the prefix and the suffix. Otherwise
            // System.mapLibraryName adds them, which gives "libfoo.so" on Android for "foo". A
            // partial name gets the additions twice: "libfoo" becomes "liblibfoo.so" and "foo.so"
            // becomes "libfoo.so.so".
            return if (libraryName.startsWith("lib") && libraryName.endsWith(".so")) {
                libraryName
            } else System.mapLibraryName(libraryName)
        }
    }
}
