/*
 * Keeps local string overrides for A/B config keys, stored as JSON in a persisted string item.
 * initAbOverrides loads the map from storage. Each setter or clearer edits the in-memory map and
 * then rewrites storage. getAbConfig checks for an override first and parses it to the type of the
 * default. Failing that, it asks AppLog and falls back to the default.
 */
@file:JvmName("AbTestOverrides")

package feature.config

import com.bytedance.applog.AppLog
import kqus.GsonUtils
import kqus.StringItem
import lacp.AppLogger

private val abOverridesCache = StringItem("debug_ab_overrides", "")
private var abOverrides = mutableMapOf<String, String>()

fun initAbOverrides() {
    val json = abOverridesCache.getValue()
    if (json.isNotEmpty()) {
        // A blank stored value leaves the current map as it is. Malformed JSON or a null parse
        // result replaces the map with an empty one.
        abOverrides = try {
            GsonUtils.jsonToObj<Map<String, String>>(
                json,
                GsonUtils.getType(Map::class.java, String::class.java, String::class.java)
            )?.toMutableMap()
                ?: mutableMapOf()
        } catch (e: Exception) {
            mutableMapOf()
        }
    }
}

fun getAbOverride(key: String): String? = abOverrides[key]

fun setAbOverride(key: String, value: String) {
    abOverrides[key] = value
    abOverridesCache.setValue(GsonUtils.toJson(abOverrides) ?: "")
}

fun clearAbOverride(key: String) {
    abOverrides.remove(key)
    abOverridesCache.setValue(GsonUtils.toJson(abOverrides) ?: "")
}

fun getAllAbOverrides(): Map<String, String> = abOverrides.toMap()

fun clearAllAbOverrides() {
    abOverrides.clear()
    // An empty string is stored instead of serialising the empty map, so the next initAbOverrides
    // skips parsing.
    abOverridesCache.setValue("")
}

/**
 * Example: with override "7", "k".getAbConfig(3) returns 7. With override "abc", toIntOrNull gives
 * null. Boolean overrides must be exactly "true" or "false".
 */
fun <T> String.getAbConfig(default: T): T {
    val override = abOverrides[this]
    if (override != null) {
        try {
            val parsed = when (default) {
                is Int    -> override.toIntOrNull()
                is Long   -> override.toLongOrNull()
                is Double -> override.toDoubleOrNull()
                is Float  -> override.toFloatOrNull()
                is Boolean -> override.toBooleanStrictOrNull()
                is String -> override
                else      -> null
            }
            // An override that does not parse to the default's type falls through to the remote value
            if (parsed != null) {
                @Suppress("UNCHECKED_CAST")
                return parsed as T
            }
        } catch (e: Exception) { }
    }
    return try {
        AppLog.getAbConfig(this, default) ?: default
    } catch (t: Throwable) {
        AppLogger.getLogWTF(t)
        default
    }
}
