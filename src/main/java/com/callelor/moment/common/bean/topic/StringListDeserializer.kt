/*
 * Turns topic_ids sent as a string holding a JSON array, such as "[\"7\",\"9\"]", into [7, 9];
 * null or unparsable input gives an empty list.
 */
package com.callelor.moment.common.bean.topic

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class StringListDeserializer : JsonDeserializer<List<String>> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): List<String> {
        if (json == null || json.isJsonNull) {
            return emptyList()
        }

        // 如果是字符串格式，尝试解析为List<String>
        return try {
            // A JSON array with several elements makes asString throw, so it ends as an empty
            // list.
            val jsonString = json.asString
            val gson = Gson()
            gson.fromJson(jsonString, Array<String>::class.java).toList()
        } catch (e: Exception) {
            emptyList()
        }
    }
}
