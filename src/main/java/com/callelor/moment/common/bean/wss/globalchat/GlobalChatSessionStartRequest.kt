package com.callelor.moment.common.bean.wss.globalchat

import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.bean.wss.ReferImage
import com.callelor.moment.common.bean.wss.base.WSRequest
import com.callelor.moment.common.bean.wss.code.MessageAction

/**
 * Global Chat Request - Start Chat Session Request
 * @param projectId - Project ID (required)
 * @param chatScene - Chat Scene
 * @param text - Conversation text to continue
 * @param projectType - Project type
 * @param questionSheetId - Questionnaire ID
 * @param entryType - Entry type
 * @param templateId - Template ID
 * @param copyType - Copy type
 * @param baseImages - Base character images
 * @param localProjectId - Local project ID
 * @param sourceProjectId - Source project ID
 * @param playFromPage - Play from page
 * @param topicIds - Topic ID list
 * @param preSelectedStyleId - Pre-selected visual style ID
 * @param inputMethods - Input methods
 * @param interactionType - Interaction type (int?)
 * @param source - WebSocket creation source
 * @param extras - Extra parameters
 * @param globalChatGroup - ChatPrompt group ID
 * @param reuseQuateVik - Saved visual style to reuse, converted before sending
 * @param characterCreation - Initial data for creating a new character
 * @param referImages - Reference image array
 * @param characterMentions - Mentioned characters
 * @param ocCharacter - Original character reference image
 * @param conversationImages - Conversation asset list
 * @param flag - Flag
 * @param remix - Remix context
 * @param chatEntry - Chat entry, only sent when available
 */
class GlobalChatSessionStartRequest(
    projectId: String,
    chatScene: Int? = null,
    questionSheetId: String? = null,
    projectType: Int? = null,
    entryType: Int? = null,
    templateId: String? = null,
    copyType: Int? = null,
    baseImages: List<ImageInfo>? = null,
    localProjectId: String? = null,
    sourceProjectId: String? = null,
    playFromPage: String? = null,
    topicIds: List<String>? = null,
    preSelectedStyleId: String? = null,
    text: String? = null,
    inputMethods: List<String>? = null,
    interactionType: Int? = null,
    source: String? = null,
    extras: Map<String, String>? = null,
    globalChatGroup: String? = null,
    reuseQuateVik: QuateVikItem? = null,
    characterCreation: CharacterInitialData? = null,
    referImages: List<ReferImage>? = null,
    characterMentions: List<CharacterMention>? = null,
    ocCharacter: ReferImage? = null,
    conversationImages: List<ConversationImage>? = null,
    flag: Boolean? = null,
    remix: RemixContext? = null,
    chatEntry: ChatEntry? = null
) : WSRequest<GlobalChatSessionStartRequestData>(
    action = MessageAction.MSG_ACTION_QUESTION_SESSION_START,
    projectId = projectId
) {
    /**
     * The payload is fixed at construction, and every instance carries command 113. Callers vary
     * only the constructor arguments, most of which default to null and are left unset in the
     * data.
     */
    init {
        // Each start request is sent with direction 1, and this is set before the data, so no
        // instance of this class exists with another direction.
        direction = 1
        // Every field is passed through unchanged except two. reuseQuateVik is converted without a
        // safe call, so toStartRequestReuseQuateVik must accept a nullable receiver, and a null
        // style still goes through it. chatEntry is replaced by null when isAvailable is false, so
        // an unavailable entry is never sent. projectId goes to the base request, not this
        // payload.
        data = (
            GlobalChatSessionStartRequestData(
                chatScene = chatScene,
                text = text,
                projectType = projectType,
                questionSheetId = questionSheetId,
                entryType = entryType,
                templateId = templateId,
                copyType = copyType,
                baseImages = baseImages,
                localProjectId = localProjectId,
                sourceProjectId = sourceProjectId,
                playFromPage = playFromPage,
                topicIds = topicIds,
                preSelectedStyleId = preSelectedStyleId,
                inputMethods = inputMethods,
                interactionType = interactionType,
                source = source,
                extras = extras,
                globalChatGroup = globalChatGroup,
                reuseQuateVik = reuseQuateVik.toStartRequestReuseQuateVik(),
                referImages = referImages,
                characterMentions = characterMentions,
                conversationImages = conversationImages,
                characterCreation = characterCreation,
                ocCharacter = ocCharacter,
                transient = flag,
                remix = remix,
                chatEntry = chatEntry?.takeIf { it.isAvailable() },
            )
        )
    }
}

internal fun QuateVikItem?.toStartRequestReuseQuateVik(): QuateVikItem? {
    // Blank strings count as absent, and a null receiver gives null. Only the style id and show
    // name are copied.
    val resolvedStyleId = this?.style_id?.takeIf { it.isNotBlank() }
    val resolvedStyleName = this?.style_show_name?.takeIf { it.isNotBlank() }
    // 只要风格ID或风格名称任意一个存在，就构造对象
    return if (resolvedStyleId != null || resolvedStyleName != null) {
        QuateVikItem(
            style_id = resolvedStyleId,
            style_show_name = resolvedStyleName
        )
    } else {
        // 两者都为空时返回null
        null
    }
}
