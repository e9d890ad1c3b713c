/*
 * Bundles an optional init parameter, a response history and replay state into one immutable
 * value.
 */
package app.conversation.mode

import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam

/**
 * Every field has a default, so a no-argument instance is valid, and copy() derives changed ones.
 */
data class GlobalZenroBexInspirationContext(
    val initParam: GlobalZenroBexInitParam? = null,
    val fullHistoryResponses: List<WSResponse<*>> = emptyList(),
    val isReplayingHistory: Boolean = false,
    val globalChatGroup: String = "",
    val startChatScene: Int? = null,
)
