/*
 * Groups a chat session's input state into one immutable value, compared and copied by content
 * like any data class.
 */
package app.chat

import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam

/**
 * Only initParam and currentChatScene may be null.
 */
data class GlobalZenroBexInputContext(
    val initParam: GlobalZenroBexInitParam?,
    val projectType: Int,
    val hasSessionStarted: Boolean,
    val currentProjectId: String,
    val currentChatScene: Int?,
    val localProjectId: String,
    val globalChatGroup: String,
)
