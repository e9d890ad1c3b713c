package app.fenbelix

import api.bridge.ApiCallback

/**
 * 📨 交互剧情审图请求（文本版）。
 *
 * 封装 Web 端发送的 reviewtext 请求。
 */
internal data class FenbeLixReviewTextRequest(
    val requestId: Int,
    val pageId: String,
    val text: String,
    val callback: ApiCallback
)
