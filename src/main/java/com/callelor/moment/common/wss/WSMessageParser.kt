package com.callelor.moment.common.wss

import com.callelor.moment.common.bean.wss.ActionResponse
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.wss.inner.ProtocolParseHelper
import kqus.GsonUtils
import lacp.AppLogger

/**
 * @description MessageParser - 消息解析工具类
 *
 * 提供 JSON 消息解析功能，解析失败的数据会被跳过
 */
object WSMessageParser {

    /**
     * Log tag for every message written by this parser.
     */
    private const val TAG = "MessageParser"

    /**
     * 解析单个 JSON 消息
     *
     * @param jsonData JSON 字符串
     * @return WSResponse 对象，解析失败返回 null
     */
    fun parseMessage(jsonData: String): WSResponse<*>? {
        // Any exception is logged and turned into null, so one malformed message is skipped
        // without failing the list it belongs to.
        return try {
            // 1. 先解析出 action
            val actionResponse = GsonUtils.jsonToObj(jsonData, ActionResponse::class.java)
            val action = actionResponse?.action
            // Without an action the message cannot be routed to a concrete response type, so it is
            // dropped.
            if (actionResponse == null || action == null) {
                AppLogger.logD("解析失败: action为空", TAG)
                return null
            }

            // 2. 根据 action 解析出具体的 WSResponse，无法识别时沿用 actionResponse
            val response = ProtocolParseHelper.parseMessage(action, jsonData) ?: actionResponse

            // 3. 返回解析结果，为response添加原始数据字符串
            response.rawMessageJson = jsonData
            // Responses with an unknown action come back as the plain ActionResponse, still
            // carrying the raw JSON.
            response

        } catch (e: Exception) {
            AppLogger.logD("解析消息异常: ${e.message}", TAG)
            e.printStackTrace()
            null
        }
    }

    /**
     * 解析并指定返回类型
     *
     * @param jsonData JSON 字符串
     * @param clazz 期望的返回类型
     * @return 指定类型的 WSResponse，类型不匹配返回 null
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : WSResponse<*>> parseMessageAs(jsonData: String, clazz: Class<T>): T? {
        val response = parseMessage(jsonData)
        // A parse failure and a type mismatch both give null, and callers cannot tell them apart.
        if (response != null && clazz.isInstance(response)) {
            return response as T
        }
        return null
    }

    /**
     * 从 JSON 消息列表中解析
     *
     * @param messages JSON 字符串列表
     * @return WSResponse 列表
     */
    fun parseMessageList(messages: List<String>): List<WSResponse<*>> {
        // 遍历每个消息字符串，解析成对应的WSResponse
        return messages.mapNotNull { parseMessage(it) }
    }

    /**
     * 从 JSON 字符串解析消息列表
     *
     * @param jsonArrayString JSON 数组字符串
     * @return WSResponse 列表
     */
    fun parseMessageListFromJson(jsonArrayString: String): List<WSResponse<*>> {
        return try {
            // Expects a JSON array of strings, each holding one message. If the array itself fails
            // to parse, the result is an empty list. Bad elements inside it are skipped one by
            // one.
            val messageStrings = GsonUtils.jsonToObj(jsonArrayString, Array<String>::class.java)?.toList()
            messageStrings?.let { parseMessageList(it) } ?: emptyList()
        } catch (e: Exception) {
            AppLogger.logD("解析消息列表异常: ${e.message}", TAG)
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * 按响应类型分组解析
     */
    fun parseAndGroupByType(
        messages: List<String>
    ): Map<Class<*>, List<WSResponse<*>>> {
        val responses = parseMessageList(messages)
        val result = mutableMapOf<Class<*>, MutableList<WSResponse<*>>>()

        responses.forEach { response ->
            val clazz = response::class.java
            // Groups by runtime class, so every unrecognised action falls under ActionResponse.
            // Each list keeps the input order.
            result.getOrPut(clazz) { mutableListOf() }.add(response)
        }

        return result
    }

    /**
     * 过滤并解析特定 Action 的消息
     */
    fun parseAndFilterByActions(
        messages: List<String>,
        vararg actions: Int
    ): List<WSResponse<*>> {
        // Keeps the input order. With no actions passed, the result is empty.
        return parseMessageList(messages).filter { response ->
            response.action in actions
        }
    }
}
