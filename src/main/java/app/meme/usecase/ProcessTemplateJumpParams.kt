/*
 * Holds what one template selection needs to reach its next screen; only source,
 * customEntranceInfo, template and topicIds have no default, and topicIds may still be null.
 */
package app.meme.usecase

import app.content.type.CustomEntranceInfo
import app.selnetra.StoryTemplateItem
import com.callelor.moment.common.bean.wss.globalchat.ChatEntry

/**
 * A null chatQuestionEnable lets the template's own value apply when a QA template is handled.
 */
data class ProcessTemplateJumpParams(
    val source: String,
    val customEntranceInfo: CustomEntranceInfo,
    val template: StoryTemplateItem,
    val playFromPage: String? = null,
    val sourceProjectId: String? = null,
    val preSelectedStyleId: String? = null,
    val topicIds: List<String>?,
    val reqId: String? = null,  // 请求ID
    val sourceGroupId: String? = null,  // 来源编组ID
    val chatQuestionEnable: Boolean? = null, // QA 模式是否开启基于AI群聊提问
    val chatEntry: ChatEntry? = null  // 聊天入口
)
