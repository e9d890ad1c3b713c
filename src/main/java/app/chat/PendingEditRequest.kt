/*
 * Carries one edit request: its new id, the id it replaces, content, message kind and optional
 * images.
 */
package app.chat

import app.zendario.form.MessageKind
import com.callelor.moment.common.bean.wss.globalchat.ConversationImage

internal data class GlobalChatPendingEditRequest(
    val newRequestId: String,
    val replacedRequestId: String,
    val content: String,
    val editMode: MessageKind,
    val conversationImages: List<ConversationImage>? = null
)
