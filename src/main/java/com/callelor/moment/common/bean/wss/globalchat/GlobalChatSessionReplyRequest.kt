/*
 * Builds the socket request that sends a reply into a global chat session. The caller passes plain
 * constructor arguments, and the init block packs them into a GlobalChatSessionReplyRequestData
 * that becomes the request's data payload. The fixed action code 114 and the projectId go to the
 * WSRequest base constructor. Kotlin runs that constructor before this init block, so data is
 * assigned only after the base part exists. The constructor parameters are not declared as
 * properties, so the payload object is the only place their values are kept.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.bean.wss.ReferImage
import com.callelor.moment.common.bean.wss.TrackInfo
import com.callelor.moment.common.bean.wss.base.WSRequest

/**
 * Every argument but projectId is optional. interactionType defaults to 0 here but to null in the
 * data class, so a request built through this class carries 0 unless null is passed explicitly.
 */
class GlobalChatSessionReplyRequest(
    projectId: String,
    chatScene: Int? = null,
    text: String? = null,
    projectType: Int? = null,
    interactionType: Int? = 0,
    baseImages: List<ImageInfo>? = null,
    conversationImages: List<ConversationImage>? = null,
    referImages: List<ReferImage>? = null,
    characterMentions: List<CharacterMention>? = null,
    quateVik: QuateVikItem? = null,
    localProjectId: String? = null,
    source: String? = null,
    extras: Map<String, String>? = null,
    globalChatGroup: String? = null,
    allowInterrupt: Boolean? = null,
    `transient`: Boolean? = null,
    quickActionTriggered: Boolean? = null,
    trackInfo: TrackInfo? = null,
    ocCharacter: ReferImage? = null,
    characterCreation: CharacterInitialData? = null,
    targetMessageId: String? = null,
    cardAction: StoryboardCardAction? = null
) : WSRequest<GlobalChatSessionReplyRequestData>(
    // action code of this socket request
    114,
    projectId
) {
    init {
        data = (
            GlobalChatSessionReplyRequestData(
                chatScene = chatScene,
                text = text,
                projectType = projectType,
                interactionType = interactionType,
                baseImages = baseImages,
                conversationImages = conversationImages,
                referImages = referImages,
                characterMentions = characterMentions,
                quateVik = quateVik,
                localProjectId = localProjectId,
                source = source,
                extras = extras,
                globalChatGroup = globalChatGroup,
                allowInterrupt = allowInterrupt,
                transient = `transient`,
                quickActionTriggered = quickActionTriggered,
                trackInfo = trackInfo,
                characterCreation = characterCreation,
                ocCharacter = ocCharacter,
                targetMessageId = targetMessageId,
                cardAction = cardAction
            )
        )
    }
}
