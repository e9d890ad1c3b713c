/*
 * Holds the event name strings used in diagnostics records, plus two helpers that shape record
 * fields: a request key built from a sequence number and an API string, and a filter that reduces
 * an attribute map to JSON-storable values.
 */
package app.tracking

import org.json.JSONArray
import org.json.JSONObject

object BridgeEvents {
    const val BRIDGE_CALL = "bridge.call"
    const val BRIDGE_NOTIFICATION = "bridge.notification"
    const val SERVICE_CALL = "service.call"
    const val STARTUP_NAVIGATION = "startup.navigation"
    const val STARTUP_WEBVIEW_VISIBLE = "startup.webview_visible"
    const val RUNTIME_WEBVIEW_FAULT = "runtime.webview_fault"
    const val RUNTIME_JAVASCRIPT_ERROR = "runtime.javascript_error"
    const val RECOVERY_WEBVIEW = "recovery.webview"
    const val PERMISSION_SYSTEM = "permission.system"
    const val LIFECYCLE_ACTIVE = "lifecycle.active"
    const val LIFECYCLE_INACTIVE = "lifecycle.inactive"

    /**
     * Returns null when api is null or blank, or when seq is -1; api is not trimmed. For example,
     * seq 3 and api "pay" give "bridge:pay:3".
     */
    fun bridgeKey(seq: Int, api: String?): String? {
        val normalizedApi = api?.takeIf { it.isNotBlank() } ?: return null
        return "bridge:$normalizedApi:$seq".takeIf { seq != -1 }
    }

    // Keeps only values JSON can hold; nulls and non-finite numbers are dropped.
    fun sanitizeAttributes(attributes: Map<String, Any?>): Map<String, Any> {
        // LinkedHashMap keeps the input's key order in the result.
        val sanitized = LinkedHashMap<String, Any>()
        for ((key, rawValue) in attributes) {
            val value =
                when (rawValue) {
                    // Any other type, such as nested Kotlin maps or lists, maps to null and is
                    // skipped below.
                    null,
                    is Boolean,
                    is Byte,
                    is Short,
                    is Int,
                    is Long,
                    is Float,
                    is Double,
                    is String,
                    is JSONObject,
                    is JSONArray,
                    -> rawValue

                    else -> null
                }
            if (value == null) continue
            if (value is Float && !value.isFinite()) continue
            if (value is Double && !value.isFinite()) continue
            sanitized[key] = value
        }
        return sanitized
    }
}
