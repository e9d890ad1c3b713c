/*
 * Keeps the reviewtext method name and error codes private; only the risk scene number is visible
 * module-wide.
 */
package app.fenbelix

import org.json.JSONObject

// 📦 交互剧情审图桥接 JSON 辅助函数。

private const val REVIEW_TEXT_METHOD_NAME = "reviewtext"

private const val REVIEW_TEXT_ERROR_INVALID_PARAMS = "invalid_params"

private const val REVIEW_TEXT_ERROR_STALE_PAGE = "stale_page"
private const val REVIEW_TEXT_ERROR_NETWORK_ERROR = "network_error"

internal const val REVIEW_TEXT_RISK_SCENE = 29
