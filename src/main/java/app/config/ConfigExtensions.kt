/*
 * Extension functions read typed config values from ConfigManager, plain maps and
 * CommonConfigData, falling back to a caller's default or a string resource when a value is
 * missing or of the wrong type. Group/sub-key lookups go through ConfigManager.getConfigValue,
 * while single-key lookups go through its memory cache. Lists and objects are converted by turning
 * the raw value into JSON and parsing that back into T. Scalar values go through the toConfig
 * converters at the end.
 */
package app.config

import json.JsonUtils
import app.util2.StringResources
import com.callelor.moment.common.bean.config.CommonConfigData

/**
 * Accepts Boolean, number or string values, so "TRUE" gives true and 2 gives false.
 */
fun ConfigManager.getConfigBoolean(groupKey: String, subKey: String, default: Boolean = false): Boolean =
    ConfigManager.getConfigValue(groupKey, subKey).toConfigBoolean(default)

fun ConfigManager.getConfigFloat(groupKey: String, subKey: String, default: Float): Float =
    ConfigManager.getConfigValue(groupKey, subKey).toConfigFloat(default)

/**
 * A Number is truncated, so 3.9 gives 3, but the string "3.9" fails toIntOrNull and gives the
 * default.
 */
fun ConfigManager.getConfigInt(
    groupKey: String,
    subKey: String,
    default: Int,
): Int = ConfigManager
    .getConfigValue(groupKey, subKey)
    .toConfigInt(default)

/**
 * Blank strings count as missing, so "  " returns the default.
 */
fun ConfigManager.getConfigString(groupKey: String, subKey: String, default: String): String =
    getConfigString(groupKey, subKey) ?: default

fun ConfigManager.getConfigString(groupKey: String, subKey: String, resId: Int): String =
    getConfigString(groupKey, subKey) ?: StringResources.getString(resId)

/**
 * The value goes through JSON to become List<T>, and a null parse result becomes an empty list.
 */
inline fun <reified T> ConfigManager.getConfigList(groupKey: String, subKey: String): List<T> =
    JsonUtils.toList(JsonUtils.toJson(ConfigManager.getConfigValue(groupKey, subKey)), T::class.java) ?: emptyList()

inline fun <reified T> ConfigManager.getConfigObject(groupKey: String, subKey: String): T? =
    JsonUtils.toObj(JsonUtils.toJson(ConfigManager.getConfigValue(groupKey, subKey)), T::class.java)

inline fun <reified T> ConfigManager.getConfigList(key: String): List<T> =
    ConfigManager.getConfigMemoryCache().getConfigList<T>(key)

inline fun <reified T> ConfigManager.getConfigObject(key: String): T? =
    ConfigManager.getConfigMemoryCache().getConfigObject<T>(key)

/**
 * A non-null value that is not a String makes the cast throw, while blank strings yield null.
 */
fun ConfigManager.getConfigString(groupKey: String, subKey: String): String? =
    (ConfigManager.getConfigValue(groupKey, subKey) as String?)
        ?.takeIf { it.isNotBlank() }

fun ConfigManager.getConfigStringList(groupKey: String, subKey: String): List<String> {
    // Elements are turned into strings and null elements are dropped, so [1, null, "a"] gives
    // ["1", "a"].
    val value = ConfigManager.getConfigValue(groupKey, subKey) as List<*>?
    return value?.mapNotNull { it?.toString() } ?: emptyList()
}

/**
 * Only a real Boolean counts, so the string "true" gives the default, unlike toConfigBoolean.
 */
fun Map<*, *>?.getBoolean(key: String, default: Boolean = false): Boolean =
    this?.get(key) as? Boolean ?: default

fun Map<*, *>?.getDouble(key: String, default: Double = 0.0): Double =
    (this?.get(key) as? Number)?.toDouble() ?: default

/**
 * Any Number type is accepted and narrowed, so 2.7 gives 2.
 */
fun Map<*, *>?.getInt(key: String, default: Int = 0): Int =
    (this?.get(key) as? Number)?.toInt() ?: default

fun Map<*, *>?.getLong(key: String, default: Long = 0L): Long =
    (this?.get(key) as? Number)?.toLong() ?: default

fun Map<*, *>?.getString(key: String): String? =
    (this?.get(key) as? String)
        ?.takeIf { it.isNotBlank() }

fun Map<*, *>?.getString(key: String, resId: Int): String =
    getString(key) ?: StringResources.getString(resId)

inline fun <reified T> CommonConfigData?.getConfigList(key: String): List<T> =
    JsonUtils.toList(JsonUtils.toJson(this?.get(key)), T::class.java) ?: emptyList()

inline fun <reified T> CommonConfigData?.getConfigObject(key: String): T? =
    JsonUtils.toObj(JsonUtils.toJson(this?.get(key)), T::class.java)

// Numbers count as true only when equal to 1; strings when "true" (any case) or "1".
fun Any?.toConfigBoolean(default: Boolean = false): Boolean = when (this) {
    is Boolean -> this
    is Number -> this.toInt() == 1
    is String -> this.lowercase() == "true" || this == "1"
    else -> default
}

/**
 * Strings that do not parse, such as "abc", give the default.
 */
fun Any?.toConfigFloat(default: Float): Float = when (this) {
    is Number -> this.toFloat()
    is String -> this.toFloatOrNull()
    else -> null
} ?: default

fun Any?.toConfigInt(default: Int): Int = when (this) {
    is Number -> this.toInt()
    is String -> this.toIntOrNull()
    else -> null
} ?: default
