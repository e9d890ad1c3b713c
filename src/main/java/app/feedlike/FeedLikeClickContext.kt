/*
 * Page names and click source describing where a like click happened; referReqId is optional.
 */
package app.feedlike

import app.model2.ClickType

data class FeedLikeClickContext(
    val currentPageName: String,
    val fromPageName: String,
    val loginPageName: String,
    val source: ClickType,
    val referReqId: String? = null,
)
