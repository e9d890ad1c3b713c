package json

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import lacp.LogUtils

/**
 * Gson conversions for logging, config values and cached lists. Every function answers null
 * instead of throwing when the input is null or cannot be converted; the failure is logged.
 */
object JsonUtils {
    private const val TAG = "JsonUtils"

    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String? {
        if (value == null) return null
        return try {
            gson.toJson(value)
        } catch (e: Exception) {
            LogUtils.warn(TAG, "toJson failed: ${e.message}")
            null
        }
    }

    @JvmStatic
    fun <T> toObj(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            LogUtils.warn(TAG, "toObj ${clazz.simpleName} failed: ${e.message}")
            null
        }
    }

    @JvmStatic
    fun <T> toList(json: String?, clazz: Class<T>): List<T>? {
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson<List<T>>(json, TypeToken.getParameterized(List::class.java, clazz).type)
        } catch (e: Exception) {
            LogUtils.warn(TAG, "toList ${clazz.simpleName} failed: ${e.message}")
            null
        }
    }

    @JvmStatic
    fun <T> jsonToList(json: String?, clazz: Class<T>): List<T>? = toList(json, clazz)
}
