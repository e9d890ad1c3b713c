package app.obtato

import app.model2.FeedInteractionTarget

/**
 * 页面点击埋点参数
 */
data class GroupPageClickParams(
    val target: FeedInteractionTarget,
    val currentPage: String,
    val fromPage: String,
    val fromPosition: String = "default",
    val clickName: String,
    val likeCount: Int,
    val commentCount: Int,
    val referReqId: String?,
)
