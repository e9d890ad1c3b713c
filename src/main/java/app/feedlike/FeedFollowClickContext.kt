package app.feedlike

/**
 * 关注上下文。
 *
 * 传递非回调部分的数据。
 */
data class FeedFollowClickContext(
    /** 当前页面名称 */
    val currentPageName: String,
    /** 未登录跳转登录用的页面名称（默认与 currentPageName 相同） */
    val loginPageName: String = currentPageName,
    /** 推荐转化标识 */
    val referReqId: String? = null
)
