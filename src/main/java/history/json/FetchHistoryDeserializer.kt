/*
 * Converts a JSON object with a "messages" array and a "has_more" flag into FetchHistoryData. Each
 * array entry is turned into a string and parsed by WSMessageParser.parseMessage, and only
 * non-null results are kept.
 */
package history.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.callelor.moment.common.bean.zendario.FetchHistoryData
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.wss.WSMessageParser
import lacp.LogUtils
import java.lang.reflect.Type

/**
 * 自定义反序列化器：处理 messages 为 JSON 字符串的特殊格式
 */
class FetchHistoryDeserializer : JsonDeserializer<Any?> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Any? {
        // Null or non-object input yields null, not an empty FetchHistoryData.
        if (json == null || !json.isJsonObject) return null

        val obj = json.asJsonObject

        // 将 messages 从 JSON 字符串反序列化为 List<WSResponse>
        val messages = mutableListOf<WSResponse<*>>()
        obj["messages"]?.let { messagesElement ->
            if (messagesElement.isJsonArray) {
                val jsonArray = messagesElement.asJsonArray
                jsonArray.forEach { element ->
                    try {
                        // Entries can be inline objects or JSON text, and both end up as one
                        // string for the parser.
                        val jsonString = if (element.isJsonObject) {
                            element.toString()
                        } else {
                            element.asString
                        }
                        LogUtils.info("FetchHistory", jsonString)
                        val rn = WSMessageParser.parseMessage(jsonString)
                        if (rn != null) {
                            messages.add(rn)
                        }
                    } catch (e: Exception) {
                        // A failing entry is only printed and skipped, so one bad message does not
                        // drop the rest.
                        e.printStackTrace()
                    }
                }
            }
        }

        // 获取 has_more 字段
        val hasMore = obj["has_more"]?.asBoolean ?: false

        // A missing "has_more" gives false, and a missing or non-array "messages" gives an empty
        // list.
        return FetchHistoryData(messages = messages, hasMore = hasMore)
    }
}
