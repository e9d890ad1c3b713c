package app.globalchat2

import chatmessages.removeLocalUserMessagesByRequestId
import chatmessages.toImageUrls
import chatmessages.validConversationImages
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionStartRequest
import com.callelor.moment.common.bean.wss.globalchat.ViewStoryboardRequest
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import app.zendario.form.Identifiable
import app.zendario.form.StoryboardCard
import app.zendario.form.StoryboardPage
import form.StoryboardViewPayload
import form.UserChatInputImageGrid
import form.UserImageMessage
import app.zendario.form.UserReferImageGrid
import app.zendario.form.UserTextMessage
import form.toPageKey
import app.globalchat.GlobalZenroBexUiState
import globalchat.isFenbeLixProjectType
import globalchat.markLastEditableUserText
import java.util.ArrayDeque
import java.util.LinkedHashSet

internal class GlobalZenroBexSession {
    var pendingStartRequest: GlobalChatSessionStartRequest? = null
    var awaitingStart: Boolean = false
    /**
     * Lazy with NONE has no locking, so these members must only be touched from one thread.
     */
    val creationConfigUseCase by lazy(LazyThreadSafetyMode.NONE) {
        GlobalChatCreationConfigUseCase()
    }
    val testConnection by lazy(LazyThreadSafetyMode.NONE) {
        TestConnectionHandler(this)
    }
    val pendingActions = ArrayDeque<Any>()
    val trackedRequestIds = LinkedHashSet<String>()
    var pendingMessageIds: Set<String> = emptySet()

    fun sendStartRequestMessages(request: GlobalChatSessionStartRequest, inputText: String?) {
        val data = request.data ?: return
        // remove() returns true only the first time, so a tracked request counts as local once and
        // is then forgotten.
        val isLocalRequest = trackedRequestIds.remove(request.requestId)
        // Captured before the field is overwritten below, because appendStartRequestMessages needs
        // the ids from the previous start request.
        val previousPendingMessageIds = pendingMessageIds
        val interactionType = data.interactionType
        // The text bubble is marked as a dialog whenever any base, refer or valid conversation
        // image is attached.
        val shouldShowTypingIndicator =
            data.baseImages.orEmpty().isNotEmpty() ||
                data.referImages.orEmpty().isNotEmpty() ||
                data.conversationImages.validConversationImages().isNotEmpty()
        val sessionMessages = mutableListOf<Identifiable>()

        sessionMessages += buildImageItems(
            baseImages = data.baseImages.orEmpty(),
            requestId = request.requestId,
            chatScene = data.chatScene,
            action = request.action
        )
        // The grid ids are the request id plus a suffix, so they never collide with the text
        // message, whose id is the bare request id. For request "r1" the ids are "r1-refer-image",
        // "r1-chat-input-image" and "r1".
        data.referImages
            ?.takeIf { it.isNotEmpty() }
            ?.let { referImages ->
                sessionMessages += UserReferImageGrid(
                    id = "${request.requestId}-refer-image",
                    requestId = request.requestId,
                    originalImageUrls = referImages,
                    action = request.action
                )
            }
        data.conversationImages.validConversationImages().let { conversationImages ->
            val imageUrls = conversationImages.toImageUrls()
            if (imageUrls.isNotEmpty()) {
                sessionMessages += UserChatInputImageGrid(
                    id = "${request.requestId}-chat-input-image",
                    requestId = request.requestId,
                    imageUrls = imageUrls,
                    imageData = conversationImages,
                    action = request.action
                )
            }
        }

        val remoteText = data.text
        // Locally supplied input wins over the server text. Text that is blank after trimming adds
        // no message.
        val trimmedText = (inputText ?: remoteText)?.trim()
        // The text of a locally tracked request is already shown.
        if (trimmedText != null && trimmedText.isNotBlank() && !isLocalRequest) {
            sessionMessages += UserTextMessage(
                id = request.requestId,
                content = trimmedText,
                requestId = request.requestId,
                mode = getCreationMode(),
                updatedMode = interactionType,
                action = request.action,
                isDialog = shouldShowTypingIndicator
            )
        }
        // With nothing to show, awaitingStart and pendingMessageIds keep their old values.
        if (sessionMessages.isEmpty()) return

        val pendingMessageIds = sessionMessages.map { it.id }.toSet()
        // This must run before awaitingStart is cleared below, because the hint decision reads it.
        val activateReferenceHint = FenbeLixChatUtils.shouldActivateFenbeLixInitialCardGenerationHint(
            projectType = getProjectType(),
            awaitingStart = awaitingStart,
            updatedMode = interactionType
        )
        // Assigns the field; the local of the same name above holds the ids of this batch.
        this.pendingMessageIds = pendingMessageIds
        awaitingStart = false
        getStore().updateState { state ->
            appendStartRequestMessages(state, sessionMessages, activateReferenceHint, previousPendingMessageIds)
        }
    }

}

/**
 * After the local messages are removed, the input box is shown again and the send button is
 * hidden.
 */
private fun removeLocalUserMessagesAndMarkEditable(
    requestId: String,
    state: GlobalZenroBexUiState
): GlobalZenroBexUiState = state.copy(
    messages = removeLocalUserMessagesByRequestId(state.messages, requestId).markLastEditableUserText(
        editableTextEnabled = state.editableTextEnabled
    ),
    inputBoxVisible = true,
    sendButtonVisible = false
)

private fun sendTransientReplyAfterRechargeCallback(session: GlobalZenroBexSession) {
    session.sendTransientReplyAfterRecharge()
}

private fun sendTransientReplyAfterRechargeState(state: GlobalZenroBexUiState): GlobalZenroBexUiState = state.copy(
    inputBoxVisible = false,
    sendButtonVisible = true
)

private fun sendTransientReplyAfterRechargeFlags(
    inputVisible: Boolean,
    sendButtonVisible: Boolean,
    state: GlobalZenroBexUiState
): GlobalZenroBexUiState = state.copy(
    inputBoxVisible = inputVisible,
    sendButtonVisible = sendButtonVisible
)

private fun setCurrentProjectIdState(
    hasProject: Boolean,
    session: GlobalZenroBexSession,
    id: String,
    state: GlobalZenroBexUiState
): GlobalZenroBexUiState = if (hasProject) {
    // Editable user text is turned on only for projects that are not interactive-story projects.
    // The same flag also marks the last editable message.
    val interactionMode = !isFenbeLixProjectType(session.getProjectType())
    state.copy(
        messages = state.messages.markLastEditableUserText(editableTextEnabled = interactionMode),
        chatOrcCurrentProjectId = id,
        editableTextEnabled = interactionMode
    )
} else {
    state.copy(chatOrcCurrentProjectId = id)
}

private fun setHintActiveState(
    active: Boolean,
    state: GlobalZenroBexUiState
): GlobalZenroBexUiState = state.copy(plotHintActive = active)

private fun startDeferredSessionWithImageState(
    requestId: String,
    image: ImageData,
    param: GlobalZenroBexInitParam,
    session: GlobalZenroBexSession,
    state: GlobalZenroBexUiState
): GlobalZenroBexUiState = session.chatFeature.stateReducer.onClick(
    state.copy(
        messages = state.messages + UserImageMessage(
            id = requestId,
            path = image.path,
            image = image,
            isAiImageToVideo = param.chatScene == 0
        ),
        baseImage = image,
        baseImages = listOf(image),
        inputBoxVisible = false,
        sendButtonVisible = true,
        needsBaseImageUpload = image.cdnPath.isBlank()
    )
)

private fun startDeferredSessionWithTextState(
    requestId: String,
    text: String,
    session: GlobalZenroBexSession,
    state: GlobalZenroBexUiState
): GlobalZenroBexUiState = session.chatFeature.stateReducer.onClick(
    state.copy(
        textInputText = null,
        editableInputText = text,
        inputBoxVisible = false,
        sendButtonVisible = true,
        messages = if (text.isBlank()) {
            state.messages
        } else {
            state.messages + UserTextMessage(
                id = requestId,
                content = text
            )
        }
    )
)

/**
 * The key is chosen in this order: the CDN path, then the local path, then the hash of
 * originalData. Blank paths are skipped.
 */
private fun baseImageUploadKey(image: ImageData): CharSequence {
    return image.cdnPath.takeIf { it.isNotBlank() }
        ?: image.path.takeIf { it.isNotBlank() }
        ?: image.originalData?.hashCode()?.toString()
        ?: ""
}

private fun trySendPendingStartRequestState(
    session: GlobalZenroBexSession,
    state: GlobalZenroBexUiState
): GlobalZenroBexUiState = session.chatFeature.stateReducer.onClick(
    state.copy(
        connecting = false
    )
)

private fun trySendPendingStartRequestActiveState(
    session: GlobalZenroBexSession,
    state: GlobalZenroBexUiState
): GlobalZenroBexUiState = session.chatFeature.stateReducer.onClick(
    state.copy(
        inputBoxVisible = false,
        sendButtonVisible = true,
        connecting = true
    )
)

private fun updateChatSceneState(
    chatScene: Int?,
    state: GlobalZenroBexUiState
): GlobalZenroBexUiState = state.copy(
    chatScene = chatScene
)

private fun updateStoryboardPagesState(
    storyboard: StoryboardCard,
    oldPageKeys: List<Any>,
    storyboardPages: List<StoryboardPage>,
    targetCardId: String,
    state: GlobalZenroBexUiState,
): GlobalZenroBexUiState = state.copy(
    messages = state.messages.map { message ->
        when (message) {
            is StoryboardCard if message.id == storyboard.id &&
                message.pages.map { it.toPageKey(targetCardId) to it.pageId } == oldPageKeys -> {
                message.copy(
                    pages = storyboardPages
                )
            }

            else -> message
        }
    }
)

private fun viewStoryboardPrepareState(
    targetCardId: String,
    request: ViewStoryboardRequest,
    activeCardId: String?,
    state: GlobalZenroBexUiState
): GlobalZenroBexUiState {
    return state.prepareStoryboardViewRequest(
        targetCardId = targetCardId,
        requestId = request.requestId,
        activeCardId = activeCardId,
    )
}

private fun viewStoryboardRollbackState(
    request: ViewStoryboardRequest,
    previousState: GlobalZenroBexUiState,
    payload: StoryboardViewPayload,
    targetCardId: String,
    state: GlobalZenroBexUiState,
): GlobalZenroBexUiState {
    // The active card, active ids and failed request ids are restored from the snapshot taken
    // before the request. Other changes since then stay.
    return state.rollbackStoryboardViewRequest(
        targetCardId = targetCardId,
        requestId = request.requestId,
        previousActiveCardId = previousState.activeCardId,
        previousActiveIds = previousState.activeIds,
        previousFailedRequestIds = previousState.failedRequestIds,
        shouldCollapseTargetCard = payload.shouldCollapseTargetCard,
    )
}

private fun restoreHistoryUndoState(state: GlobalZenroBexUiState): GlobalZenroBexUiState = state.copy(
    needRegeneration = false
)
