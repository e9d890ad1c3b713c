/*
 * Immutable snapshot of a message under edit: its identifiers, text content, attached conversation
 * images, characters and input images, and edit kind, with every list field defaulting to empty.
 */
package app.globalchat

import app.zendario.form.MessageKind
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.wss.globalchat.ConversationImage

data class EditingMessageState(
    val messageId: String,
    val requestId: String,
    val msgId: String?,
    val content: String,
    val conversationImages: List<ConversationImage> = emptyList(),
    val roleItems: List<CharacterItem> = emptyList(),
    val chatInputImages: List<String> = emptyList(),
    val editMode: MessageKind,
    val sourceAction: Int? = null,
    val hasStartInputAssets: Boolean = false,
)
