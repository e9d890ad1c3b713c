/*
 * Bridges a page analytics request to the native event builder. It reads eventName and the params
 * object, copies each non-null parameter into the builder with a type-based conversion, then sends
 * the event and replies. If copying fails, the error is logged and the event is still sent with
 * the parameters copied before the failure.
 */
package api.errors

import api.bridge.ApiCallback
import api.bridge.ApiHandler
import api.bridge.JsMessage
import api.bridge.JsonResults
import api.bridge.SaveRestoreAttributesUtil
import analytics.AppLogEventBuilder
import analytics.ReportUtils
import lacp.LogUtils
import org.json.JSONArray
import org.json.JSONObject

/** Sends a native analytics event with a dynamic [event name, params] payload. */
class SendEventLogJsHandler : ApiHandler {
    override val name = "sendEventLog"

    override fun dispatch(
        message: JsMessage,
        callback: ApiCallback,
    ) {
        val params = message.params
        // A missing eventName is not rejected; optString supplies a default and the event is still
        // built and sent.
        val eventName = params.optString("eventName")
        // If params is missing or is not an object, paramsObject is null and no parameters are
        // copied.
        val paramsObject = params.optJSONObject("params")

        val builder = AppLogEventBuilder.create(eventName)

        val paramsBuilder = builder.params
        // 批量添加参数
        paramsObject?.let { obj ->
            try {
                obj.keys().forEach { key ->
                    val value = obj.opt(key)
                    if (value == null || value == JSONObject.NULL) {
                        // 跳过null值
                    } else {
                        // For example, {"count": 3, "vip": true} puts count as the string "3" and
                        // vip as ReportUtils' report string for true. Nested objects and arrays
                        // are passed on unchanged.
                        when (value) {
                            is String -> paramsBuilder.put(key, value)
                            is Number -> paramsBuilder.put(key, value.toString())
                            is Boolean -> paramsBuilder.put(key, ReportUtils.toReportString(value))
                            is JSONObject -> paramsBuilder.put(key, value)
                            is JSONArray -> paramsBuilder.put(key, value)
                            else -> paramsBuilder.put(key, value.toString())
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtils.warn("AppLogEventBuilder", "批量添加JSON参数失败: ${e.message}")
            }
        }

        // 发送事件
        builder.send()
        // The reply is sent after send() whether or not the parameter copy failed.
        SaveRestoreAttributesUtil.sendResult(callback, respond())
    }
}
