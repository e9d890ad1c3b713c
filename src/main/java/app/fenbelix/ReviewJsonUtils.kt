package app.fenbelix

import org.json.JSONObject

// 📦 交互剧情审图桥接 JSON 辅助函数。

private const val REVIEW_TEXT_METHOD_NAME = "reviewtext"

private const val REVIEW_TEXT_ERROR_INVALID_PARAMS = "invalid_params"

private const val REVIEW_TEXT_ERROR_STALE_PAGE = "stale_page"
private const val REVIEW_TEXT_ERROR_NETWORK_ERROR = "network_error"

internal const val REVIEW_TEXT_RISK_SCENE = 29

/**
 * 🧩 从 JSON 中读取 pageId，缺失或为空白时返回 null。
 */
internal fun requiredFenbeLixPageId(json: JSONObject): String? {
    // The value is not trimmed, so " p1 " comes back as is.
    return json.optString("pageId")
        .takeIf { it.isNotBlank() }
}

/**
 * 按顺序返回第一个存在且非空白的字符串字段。
 */
internal fun optStringCompat(json: JSONObject, vararg keys: String): String? {
    // Keys are tried in the given order; JSON null and blank values fall through to the next key.
    keys.forEach { key ->
        if (json.has(key) && !json.isNull(key)) {
            val raw = json.optString(key)
            if (raw.isNotBlank()) {
                return raw
            }
        }
    }
    return null
}
