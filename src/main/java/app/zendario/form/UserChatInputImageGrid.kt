/*
 * Story-flow message pairing chat-input image strings with conversation images for one request;
 * editMode defaults to MessageKind.CREATION, and every field but id has a default.
 */
package app.zendario.form

import com.callelor.moment.common.bean.wss.globalchat.ConversationImage

data class UserChatInputImageGrid(
    override val id: String,
    val requestId: String = "",
    val msgId: String? = null,
    val editMode: MessageKind = MessageKind.CREATION,
    val chatInputImages: List<String> = emptyList(),
    val conversationImages: List<ConversationImage> = emptyList(),
    val sourceAction: Int? = null
) : StoryFlowMessage
