package app.zendario.form

import com.callelor.moment.common.bean.wss.ReferImage
import com.callelor.moment.common.bean.wss.globalchat.ConversationImage

/**
 * Because copy() passes the current roleIds, copy(referImages = …) keeps the old roleIds instead
 * of recomputing them from the new images.
 */
data class GlobalChatRoleMentionSubmission(
    val displayText: String,
    val protocolText: String,
    val conversationImages: List<ConversationImage>,
    val referImages: List<ReferImage>,
    // Defaults to the distinct character ids of the referenced images
    val roleIds: List<String> = referImages.mapNotNull { it.characterId }.distinct()
)
