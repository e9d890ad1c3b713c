package app.attribution

import android.text.TextUtils
import analytics.AppLogHelper
import app.analytics2.SolarEngineInitTask
import app.attribution2.AttributionDataHandler
import app.attribution2.AttributionInfo
import app.attribution2.AttributionManager
import app.attribution2.AttributionTag
import app.result.VoidCallback
import com.ralnevan.insight.CrashType
import com.ralnevan.insight.aed_2
import com.ralnevan.insight.aeg_2
import com.ralnevan.insight.entity.Header
import com.ralnevan.insight.n.ah_2
import com.ralnevan.insight.n.ahf_2
import com.ralnevan.insight.o.aoy_2
import com.ralnevan.insight.runtime.anj_2
import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback
import com.bytedance.applog.alink.IALinkListener
import com.g.gysdk.GYResponse
import com.g.gysdk.GyCallBack
import com.callelor.moment.common.bean.user.BaseStory
import com.reyun.solar.engine.OnAttributionListener
import json.JsonUtils
import lacp.AppLogger
import lacp.LogUtils
import sytarex.SytaRexManager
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
        // When the SDK passes an exception, the payload is logged but never parsed.
        if (attributionErrPro != null) {
            LogUtils.error(AppLogHelper.TAG, "onAttributionData exception, $attributionErrPro")
            return
        }
        // Parsing runs only while a processor is registered. Otherwise the data is dropped after
        // logging.
        if (AppLogHelper.attributionProcessor != null) {
            Objects.toString(applinkMeta)
            // 使用AttributionDataHandler进行归因数据解析
            AttributionDataHandler.handleAttributionData(applinkMeta, AttributionManager.attributionDataCallback)
        }
    }

    override fun onAttributionData(
        attributionData: JSONObject?,
        attributionErrPro: java.lang.Exception?
    ) {
        LogUtils.debug(AppLogHelper.TAG, "onAttributionData: ${attributionData?.toString() ?: "null"}")
        // Same handling as onALinkData: an error skips parsing entirely.
        if (attributionErrPro != null) {
            LogUtils.error(AppLogHelper.TAG, "onAttributionData exception, ${attributionErrPro}")
            return
        }
        // Both link and attribution payloads go to the same handler and callback.
        if (AppLogHelper.attributionProcessor != null) {
            Objects.toString(attributionData)
            // 使用AttributionDataHandler进行归因数据解析
            AttributionDataHandler.handleAttributionData(attributionData, AttributionManager.attributionDataCallback)
        }
    }

    override fun onAttributionFailedCallback(attributionErrPro: java.lang.Exception?) {
        LogUtils.debug(AppLogHelper.TAG, "onAttributionData: $attributionErrPro")
    }

    // ========== OnAttributionListener Implementation ==========
    
    override fun onAttributionSuccess(json: JSONObject?) {
        AppLogger.logI("Solar Engine uaAttributionListener success: ${json ?: "null"}", "SolarEngineInitTask")
        SolarEngineInitTask.handleAttributionSuccess(json)
    }

    override fun onAttributionFail(errorCode: Int) {
        AppLogger.logE("Solar Engine uaAttributionListener failed, errorCode=${errorCode}", "SolarEngineInitTask")
    }

    // ========== BDConvertLifecycleCallback Implementation ==========
    override fun onEventSendFailure(eventName: String, i: Int, requestId: String, throwable: Throwable?) {
        LogUtils.error("AppConverterInitTask", "BDConvert send event fail, eventName: $eventName, reason: ${i}, requestId: $requestId, throwable: $throwable")
    }
    
    override fun onEventSendSuccess(eventName: String, requestId: String) {
        LogUtils.info("AppConverterInitTask", "BDConvert send event success, eventName: $eventName, requestId: $requestId")
    }
    
    override fun onInitFailure(i: Int, throwable: Throwable?) {
        LogUtils.error("AppConverterInitTask", "BDConvert init fail, reason: ${i}, throwable: $throwable")
    }
    
    override fun onInitSuccess() {
        LogUtils.info("AppConverterInitTask", "BDConvert init success")
    }
    
    override fun onOtherError(errorCode: Int, errorMsg: Throwable?) {
        LogUtils.error("AppConverterInitTask", "BDConvert other error, message: ${errorCode}, throwable: $errorMsg")
    }

    override fun onFailed(errMsg: String) {
    }


    override fun onSuccess() {
    }

    override fun onSuccess(response: com.g.gysdk.GYResponse?) {
        AppLogger.logD("init success : ${JsonUtils.toJson(response)}", "SytaRexHelper")
        // A null response reports a null code.
        SytaRexManager.reportInit(true, response?.code)
    }

    override fun onFailed(response: com.g.gysdk.GYResponse?) {
        AppLogger.logD("init failed : ${JsonUtils.toJson(response)}", "SytaRexHelper")
        // On failure, the message is passed along with the code, and both are null when the
        // response is null.
        SytaRexManager.reportInit(false, response?.code, response?.msg)
    }
    companion object {
        /**
         * 获取库文件名
         */
        @JvmStatic
        public fun toLibraryFileName(str: String): String {
            // A name already in the "lib<name>.so" form is returned unchanged. Any other name goes
            // through System.mapLibraryName, so on Android "foo" becomes "libfoo.so", while
            // "libfoo" (no ".so") becomes "liblibfoo.so".
            return if (str.startsWith("lib") && str.endsWith(".so")) {
                str
            } else System.mapLibraryName(str)
        }

        @JvmStatic
        fun parseDefendRules(): java.util.ArrayList<CrashDefendRule> {
            val rules = java.util.ArrayList<CrashDefendRule>()
            val rulesArray = com.ralnevan.insight.runtime.aaod_2.m()
            // Any exception inside the loop ends parsing. Rules added before it stay in the
            // returned list, so the result may be partial.
            try {
                if (rulesArray != null) {
                    for (i in 0 until rulesArray.length()) {
                        val obj = rulesArray.optJSONObject(i)
                        val rule = CrashDefendRule()
                        // optString returns an empty string for a missing key. An absent field
                        // therefore ends up the same as "-", meaning no restriction.
                        val className = obj.optString("clazzName")
                        // "-" 表示不限定类名
                        if (TextUtils.equals("-", className)) {
                            rule.className = ""
                        } else {
                            rule.className = className
                        }
                        rule.ruleId = obj.optString("rule_id")
                        rule.throwableClassName = obj.optString("throwableClassName")
                        val methodName = obj.optString("methodName")
                        // Method name follows the same rule as class name: "-" is stored as an
                        // empty string.
                        if (TextUtils.equals("-", methodName)) {
                            rule.methodName = ""
                        } else {
                            rule.methodName = methodName
                        }
                        rule.threadName = obj.optString("threadName")
                        rule.processName = obj.optString("processName")
                        rule.detailMessage = obj.optString("detailMessage")
                        rules.add(rule)
                    }
                }
            } catch (ignored: Throwable) {
            }
            // Empty when no rules array is available or the first entry fails to parse.
            return rules
        }

        @JvmStatic
        fun reportCrashDefend(th: Throwable?, thread: Thread?, rule: CrashDefendRule?, crashMd5: String?, crashUuid: String?) {
            val report = AbConfig.createReport(th, thread, rule)
            val header = Header.a(aeg_2.g())
            header.ab()
            header.acuf()
            header.aay()
            Header.a(header)
            Header.b(header)
            aoy_2.a(report, header, CrashType.PORTRAIT)

            val jsonObject = org.json.JSONObject()
            try {
                val eventType = "crash_defend"
                report.put("event_type", eventType)
                val data = report.data
                // Both values may be null. They are stored as given, after event_type, on the same
                // report whose data is sent.
                report.put("crash_md5", crashMd5)
                report.put("crash_uuid", crashUuid)
                com.ralnevan.insight.o.a_2.a(aeg_2.f(), data)
                jsonObject.put("data", data)
                // The header's own JSON is attached, taken after the header setup calls above.
                jsonObject.put("header", header.aalz)
            } catch (ignored: Throwable) {
            }
            ahf_2.a()
            // Sent only if at least one field went in. If "data" was added but adding "header"
            // failed, the payload still goes out without a header.
            if (jsonObject.length() != 0) {
                anj_2.b().aalz(ah_2(1, jsonObject))
            }

            val monitorCrash = aed_2.h()
            // Tags are added only when the monitor instance is non-null, after the report has been
            // queued.
            monitorCrash?.addTags("crash_after_portrait", "true");
        }
    }
}
