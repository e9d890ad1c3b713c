/*
 * Helpers for reading org.json objects: return the first usable object or non-blank string among
 * several candidate keys, read a non-blank pageId, and convert to a Gson JsonObject by serialising
 * to text and parsing it again.
 */
package app.fenbelix

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONObject

private const val SUBMIT_CONTENT_METHOD_NAME = "submitcontent"

private const val SUBMIT_CONTENT_ERROR_INVALID_PARAMS = "invalid_params"

private const val SUBMIT_CONTENT_ERROR_NETWORK_ERROR = "network_error"

private const val SUBMIT_CONTENT_STATUS_SUBMITTED = "submitted"

private const val SUBMIT_CONTENT_ERROR_STALE_PAGE = "stale_page"

private const val SUBMIT_CONTENT_INTERACT_DATA = "interact_data"

private const val SUBMIT_CONTENT_INTERACT_DATA_CAMEL = "interactData"

internal fun JSONObject.optJsonObjectCompat(vararg keys: String): JSONObject? {
    for (key in keys) {
        if (has(key) && !isNull(key)) {
            // A present key that holds a non-object makes optJSONObject return null, and the
            // search stops there without trying later keys.
            return optJSONObject(key)
        }
    }
    return null
}

internal fun JSONObject.optStringCompat(vararg keys: String): String? {
    for (key in keys) {
        // A blank string value falls through to the next key instead of ending the search.
        if (has(key) && !isNull(key)) optString(key).takeIf { it.isNotBlank() }?.let { return it }
    }
    return null
}

internal fun JSONObject.requiredFenbeLixPageId(): String? {
    val pageId = optString("pageId")
    if (pageId.isNotBlank()) {
        return pageId
    }
    return null
}

internal fun JSONObject.toGsonJsonObject(): JsonObject? {
    // A parse failure, or JSON whose root is not an object, yields null instead of throwing.
    return runCatching { JsonParser.parseString(toString()).asJsonObject }.getOrNull()
}
