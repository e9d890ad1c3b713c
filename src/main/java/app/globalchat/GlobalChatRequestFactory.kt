/*
 * Builds the websocket request for a global chat send from the UI state. Conversation images are
 * chosen first and are used by both kinds of request. In draft mode the result is an edit
 * suggestion request that skips the start text, the extras and the reference images. Otherwise it
 * is a session reply request that also carries the character image and the initial creation data.
 */
package app.globalchat

import com.callelor.moment.common.bean.character.toReferImage
import com.callelor.moment.common.bean.wss.TrackInfo
import com.callelor.moment.common.bean.wss.base.WSRequest
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionReplyRequest
import app.zendario.form.GlobalChatRoleMentionSubmission as RoleMentionSubmission
import app.creator.EditSuggestionBuilder
import app.globalchat3.buildCharacterCreationStartText

/**
 * 构造全局对话的 [WSRequest]：草稿模式下为编辑建议请求，否则为会话回复请求。
 */
object GlobalChatRequestFactory {

    fun createRequest(
        state: GlobalZenroBexUiState,
        projectId: String,
        userAction: Int?,
        selectedImageIndex: Int?,
        text: String,
        localProjectId: String,
        clientMessageId: String?,
        inputExtras: Map<String, String>?,
        globalChatGroup: String,
        trackInfo: TrackInfo,
        replyMode: Int? = 0,
        roleMention: RoleMentionSubmission? = null,
        isModifyCharacter: Boolean,
    ): WSRequest {
        val isDraftMode = state.isDraftMode
        val isStartedGeneration = state.isStartedGeneration
        val control = state.characterCreationInitialData
        val targetRole = state.selectedCharacter
        // The selected character's reference has its local path cleared, and the result is null
        // when no character is selected.
        val streamCharacterStateItem =
            targetRole
                ?.toReferImage()
                ?.copy(localPath = null)

        val targetRoleIds = resolveConversationImages(state, selectedImageIndex, true)
        // When a character is being modified, the modify images are merged with the ordered input
        // images. Target roles are allowed only for a selected character outside draft mode. If
        // the merge returns null, the mention's images are used, and failing those, the resolved
        // images.
        val targetRoleId =
            if (isModifyCharacter) {
                mergeGlobalChatConversationImages(
                    buildModifyCharacterConversationImages(state),
                    resolveOrderedInputConversationImages(state),
                    allowTargetRoles = targetRole != null && !isDraftMode
                ) ?: roleMention?.conversationImages ?: targetRoleIds
            } else {
                targetRoleIds
            }

        // A role mention's protocol text replaces the typed text whenever a mention is present.
        val composerText = roleMention?.protocolText ?: text
        if (isDraftMode) {
            // The isEdit argument follows whether generation has already started.
            return EditSuggestionBuilder.createEditSuggestionRequest(
                    projectId,
                    state.selectedImageId,
                    state.generatedImageItems,
                    composerText,
                    trackInfo,
                    isEdit = isStartedGeneration,
                    imageList = targetRoleId
                )
        }

        // The start text combines the composer text with the initial creation data and the
        // stripped character reference.
        val finalText = buildCharacterCreationStartText(
                composerText,
                control,
                streamCharacterStateItem
            )
        val requestExtras = inputExtras.toGlobalChatRequestExtras()
        // Mention reference images are sent only when no character is being modified and the list
        // is non-empty; otherwise the field is null.
        val roleImages = roleMention?.referImages?.takeIf { !isModifyCharacter && it.isNotEmpty() }

        return GlobalChatSessionReplyRequest(
            projectId = projectId,
            userAction = userAction,
            text = finalText,
            selectedImageIndex = selectedImageIndex,
            replyMode = replyMode,
            conversationImages = targetRoleId,
            referImages = roleImages,
            localProjectId = localProjectId,
            clientMessageId = clientMessageId,
            extras = requestExtras,
            globalChatGroup = globalChatGroup,
            isStartedGeneration = isStartedGeneration,
            trackInfo = trackInfo,
            characterImage = streamCharacterStateItem,
            characterInitialData = control
        )
    }
}
