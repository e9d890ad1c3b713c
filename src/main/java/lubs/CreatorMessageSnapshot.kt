/*
 * Builds a compact summary of a creator's outgoing chat message from one of several websocket
 * request types: the text length, the role ids it references, its photo ids and a status passed in
 * by the caller. fromRequest first picks images, text and mention ids out of the request's data,
 * branching on the request's runtime type. It then merges role ids from the mention submission,
 * from the request's mentions and from enabled character images, and collects photo ids from base
 * image urls and non-character conversation images. Both id lists are trimmed, emptied entries are
 * dropped and duplicates removed, keeping first-seen order.
 */
package lubs

import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.bean.wss.EditSuggestionRequest
import com.callelor.moment.common.bean.wss.ReferImage
import com.callelor.moment.common.bean.wss.base.WSRequest
import com.callelor.moment.common.bean.wss.globalchat.CharacterMention
import com.callelor.moment.common.bean.wss.globalchat.ConversationImage
import com.callelor.moment.common.bean.wss.globalchat.EditLastMessageRequest
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionReplyRequest
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionStartRequest
import com.callelor.moment.common.bean.wss.globalchat.QuestionSessionEditReplyRequest
import app.zendario.form.GlobalChatRoleMentionSubmission

data class CreatorMessageSnapshot(
    val textLength: Int,
    val roleIds: List<String>,
    val photoIds: List<String>,
    val status: String?,
) {
    companion object {
        fun fromRequest(
            request: WSRequest<*>,
            unaffectedTextLength: Int? = null,
            roleMentionSubmission: GlobalChatRoleMentionSubmission? = null,
            status: String? = null,
        ): CreatorMessageSnapshot {
            // Each of these four values is assigned once in every when branch, so any new request
            // branch must set all of them or the code will not compile.
            val conversationImages: List<ConversationImage>
            val baseImages: List<ImageInfo>
            val text: String?
            val mentionRoleIds: List<String>

            when (request) {
                is GlobalChatSessionStartRequest -> {
                    val data = request.data
                    conversationImages = data?.conversationImages.orEmpty()
                    baseImages = data?.baseImages.orEmpty()
                    text = data?.text
                    // Mentioned ids come from explicit character mentions followed by the
                    // characterId of each refer image that is not disabled; refer images without a
                    // characterId are skipped.
                    mentionRoleIds = data?.characterMentions.orEmpty().map(CharacterMention::characterId) +
                        data?.referImages.orEmpty().filter { !it.disabled }.mapNotNull(ReferImage::characterId)
                }

                is GlobalChatSessionReplyRequest -> {
                    val data = request.data
                    conversationImages = data?.conversationImages.orEmpty()
                    baseImages = data?.baseImages.orEmpty()
                    text = data?.text
                    mentionRoleIds = data?.characterMentions.orEmpty().map(CharacterMention::characterId) +
                        data?.referImages.orEmpty().filter { !it.disabled }.mapNotNull(ReferImage::characterId)
                }

                is EditSuggestionRequest -> {
                    val data = request.data
                    conversationImages = data?.conversationImages.orEmpty()
                    // Edit suggestions contribute only conversation images and text; they carry no
                    // base images or mentions here.
                    baseImages = emptyList()
                    text = data?.text
                    mentionRoleIds = emptyList()
                }

                is QuestionSessionEditReplyRequest -> {
                    val data = request.data
                    conversationImages = data?.conversationImages.orEmpty()
                    baseImages = data?.baseImages.orEmpty()
                    text = data?.text
                    mentionRoleIds = emptyList()
                }

                is EditLastMessageRequest -> {
                    val data = request.data
                    conversationImages = data?.conversationImages.orEmpty()
                    baseImages = data?.baseImages.orEmpty()
                    text = data?.text
                    mentionRoleIds = emptyList()
                }

                else -> {
                    // Any other request type adds nothing, so the result rests only on the
                    // submission, unaffectedTextLength and status arguments.
                    conversationImages = emptyList()
                    baseImages = emptyList()
                    text = null
                    mentionRoleIds = emptyList()
                }
            }

            // Order is submission ids, then request mentions, then ids of character images whose
            // characterRef is not disabled. Example: submission ["a"], mentions [" a ", "b"],
            // image ref "c" gives ["a", "b", "c"] after trimming and deduplication.
            val roleIdsIncludingPlainMentions = (roleMentionSubmission?.roleIds.orEmpty() + mentionRoleIds) +
                conversationImages
                    .filter { it.isCharacterImage && it.characterRef?.disabled != true }
                    .mapNotNull { it.characterRef?.characterId }
            // Base image urls that are null are skipped; non-character conversation images add
            // their imageUrl.
            val conversationPhotoIds = baseImages.mapNotNull { it.url } +
                conversationImages
                    .filter { !it.isCharacterImage }
                    .map { it.imageUrl }
            // Length precedence is the submission's display text, then unaffectedTextLength, then
            // the raw text, with null text counting as 0. Example: display text "hi @Ann" gives 7
            // even when the raw text is longer.
            val displayTextLength = roleMentionSubmission?.displayText?.length
                ?: unaffectedTextLength
                ?: text.orEmpty().length

            return CreatorMessageSnapshot(
                textLength = displayTextLength.coerceAtLeast(0),
                roleIds = roleIdsIncludingPlainMentions
                    .map { it.trim() }
                    .filter(String::isNotEmpty)
                    .distinct(),
                photoIds = conversationPhotoIds
                    .map { it.trim() }
                    .filter(String::isNotEmpty)
                    .distinct(),
                status = status,
            )
        }
    }
}
