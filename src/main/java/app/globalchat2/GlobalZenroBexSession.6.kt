package app.globalchat2

import app.zendario.form.ContentItem
import app.zendario.form.Identifiable
import chatmessage.ReferencedContentItem
import chatmessage.TextContentItem
import chatstatus.GenerationStatus
import app.zendario.keys.QueueState
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.home.HomeStrings as HomeStringRes
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import app.globalchat.BaseImageUploadBatchResult
import app.globalchat.ChatStateReducer
import app.globalchat.GlobalZenroBexDependencies
import app.globalchat.GlobalZenroBexUiState
import app.globalchat.InputPanelMode
import globalchat.markLastEditableUserText
import inputpage.shouldUseLegacyGlobalChatInputPage
import lacp.AppLogger
import app.util2.StringResources

import kotlin.jvm.internal.Ref

class GlobalZenroBexSession(
    val legacyInputPageEnabled: () -> Boolean,
) {
    /**
     * Must be assigned before any state method runs, since each one uses its normalizer or upload
     * tracker.
     */
    lateinit var chatFeature: GlobalZenroBexDependencies

    // Full history commands, used when the message list is rebuilt.
    val fullHistoryResponses = ArrayList<WSResponse>()

    class SessionStateException(
        message: String,
        val isRecoverable: Boolean = false,
    ) : IllegalStateException(message)

    private fun prependHistoryMessages(
        responses: List<WSResponse>,
        currentMessages: List<Identifiable>,
    ): List<Identifiable> {
        // An empty page returns the current list unchanged.
        if (responses.isEmpty()) return currentMessages

        val split = splitStoryboardHistoryMessages(responses, currentMessages)
        // Dedup keys of the newest messages; older history items sharing a key are dropped.
        val existingKeys = split.currentMessages.asSequence()
            .take(200)
            .flatMap { messageDedupKeys(it).asSequence() }
            .toMutableSet()
        val skippedKeys = mutableListOf<String>()
        val kept = ArrayList<Identifiable>()
        var skippedCount = 0
        // Older items whose keys match a newer message are dropped, together with every other key
        // they carry. Keys of items that are kept join the set, so a repeat later in the same page
        // is dropped too.
        split.olderMessages.forEach { item ->
            val keys = messageDedupKeys(item)
            // An item with no dedup keys can never collide, so it is always kept.
            if (keys.isEmpty()) {
                kept += item
                return@forEach
            }
            val collidedKeys = keys.filter { it in existingKeys }
            if (collidedKeys.isEmpty()) {
                existingKeys.addAll(keys)
                kept += item
            } else {
                skippedCount += 1
                // Only the first colliding key of at most 5 items is logged. The count still
                // covers every dropped item.
                if (skippedKeys.size < 5) skippedKeys += collidedKeys.first()
            }
        }
        if (skippedCount > 0) {
            AppLogger.logD("prependHistoryMessages deduped count=$skippedCount keys=$skippedKeys", "GlobalZenroBexSession")
        }
        // Older history goes ahead of the current messages, keeping the list oldest first.
        return kept + split.currentMessages
    }

    // ==================== History pagination ====================

    private fun applyHistoryPage(
        responses: List<WSResponse>,
        messagesChanged: Ref.BooleanRef,
        requestCursor: String?,
        historyPage: HistoryPage,
        currentState: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        val currentMessages = currentState.messages
        val nextMessages = prependHistoryMessages(responses, currentMessages)
        val reducedMessages = ChatStateReducer.reduceMessages(
            nextMessages,
            fullHistoryResponses,
            creationMode,
            responseIndex,
        )
        val preSelectedStyleResult =
            chatFeature.uploadTracker.applyPreSelectedStyle(reducedMessages)
        // True when the list grew or differs in any element.
        messagesChanged.element = preSelectedStyleResult.size > currentMessages.size ||
            preSelectedStyleResult != currentMessages
        val markedMessages = markLastEditableUserText(preSelectedStyleResult, currentState.editingMessageId)
        // A page without a cursor keeps the previous one. Loading stays on only when a cursor was
        // requested and the page changed nothing.
        return chatFeature.stateNormalizer.normalize(
            currentState.copy(
                messages = markedMessages,
                hasMoreHistory = historyPage.hasMore,
                isHistoryLoading = requestCursor != null && !messagesChanged.element,
                historyCursorMsgId = historyPage.cursor ?: currentState.historyCursorMsgId,
            )
        )
    }

    private fun loadRemixTemplatesNoop() {
        // Completion callback of the remix template load; nothing to do.
    }

    private fun markSessionStartedState(state: GlobalZenroBexUiState): GlobalZenroBexUiState =
        chatFeature.stateNormalizer.normalize(state.copy(isSessionNotStarted = false))

    // ==================== Base image upload (pre-upload loading mask) ====================

    private fun markPreUploadPathsUploading(
        images: List<ImageData>,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState =
        chatFeature.stateNormalizer.normalize(
            state.copy(
                baseImageUploadStates = markBlankPathsUploading(state.baseImageUploadStates, images),
            )
        )

    /**
     * markUploading can only set the uploading flag, never clear it. useLoading shows the mask on
     * blank paths only.
     */
    private fun beginPreUploadBaseImages(
        markUploading: Boolean,
        useLoading: Boolean,
        images: List<ImageData>,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState =
        chatFeature.stateNormalizer.normalize(
            state.copy(
                isBaseImageUploading = if (markUploading) true else state.isBaseImageUploading,
                baseImageUploadStates = if (useLoading) {
                    markBlankPathsUploading(state.baseImageUploadStates, images)
                } else {
                    state.baseImageUploadStates
                },
            )
        )

    /**
     * Marks a single base image upload as running; only the state is updated.
     */
    private fun beginPreUploadSingleBaseImage(state: GlobalZenroBexUiState): GlobalZenroBexUiState =
        chatFeature.stateNormalizer.normalize(state.copy(isBaseImageUploading = true))

    private fun applyBaseImageUploadComplete(
        uploadResult: BaseImageUploadBatchResult,
        useLoading: Boolean,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        // The cover becomes the first uploaded image, or null when there is none. In that case
        // baseImageList keeps its previous value.
        val coverImage = collectImageData(uploadResult).firstOrNull()
        val uploadedImages = collectImageData(uploadResult)
        return chatFeature.stateNormalizer.normalize(
            retryNextBaseImage(
                state.copy(
                    coverImageData = coverImage,
                    baseImageList = uploadedImages.takeIf { it.isNotEmpty() } ?: state.baseImageList,
                    isBaseImageUploading = false,
                    baseImageUploadStates = if (useLoading) {
                        // Per-path upload states change only when the loading mask was used.
                        applyUploadResults(state.baseImageUploadStates, uploadResult)
                    } else {
                        state.baseImageUploadStates
                    },
                ),
            )
        )
    }

    /**
     * A counter instead of a boolean makes each failure a new value, even after an earlier one.
     */
    private fun signalBaseImageUploadFailedExit(state: GlobalZenroBexUiState): GlobalZenroBexUiState =
        chatFeature.stateNormalizer.normalize(
            state.copy(
                isSending = false,
                isBaseImageUploading = false,
                baseImageUploadFailedExitSignal = state.baseImageUploadFailedExitSignal + 1,
            )
        )

    private fun applyBaseImageUploadFailed(state: GlobalZenroBexUiState): GlobalZenroBexUiState {
        // Blank paths are marked failed with the retry message. Sending, uploading and retrying
        // all stop.
        val statesWithFailed = markBlankPathsFailed(
            StringResources.getString(HomeStringRes.home_global_chat_base_image_upload_failed_retry),
            state.baseImageList,
            state.baseImageUploadStates,
        )
        return retryNextBaseImage(
            chatFeature.stateNormalizer.normalize(
                state.copy(
                    isSending = false,
                    isBaseImageUploading = false,
                    isBaseImageRetrying = false,
                    baseImageUploadStates = statesWithFailed,
                )
            )
        )
    }

    // ==================== Web socket responses ====================

    private fun reduceWebSocketResponseState(
        response: WSResponse,
        index: Int,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        val reduced = ChatStateReducer.reduce(state, response, false, creationMode, index)
        val styled = chatFeature.uploadTracker.applyPreSelectedStyleToState(reduced)
        // Awaiting a reply requires that the previous state expected one. The reducer alone cannot
        // turn it on.
        val marked = styled.copy(
            messages = markLastEditableUserText(styled.messages, styled.editingMessageId),
            isAwaitingReply = state.isReplyExpected && styled.isAwaitingReply,
        )
        // Sending is only possible when nothing is queued, pending or uploading.
        val withSendState = if (marked != state) {
            marked.copy(
                canSendMessage = marked.queueState == QueueState.NONE &&
                    !marked.isRequestPending &&
                    !marked.isSessionLoading &&
                    !marked.isAwaitingReply &&
                    !marked.isBaseImageUploading &&
                    marked.inputPanelMode != InputPanelMode.PREVIEW,
            )
        } else {
            // An unchanged state keeps its previous canSendMessage.
            marked
        }
        val nextState = chatFeature.stateNormalizer.normalize(withSendState)
        val wasStarting = state.generationStatus == GenerationStatus.STATUS_START ||
            state.queueState == QueueState.QUEUING
        val isStarting = nextState.generationStatus == GenerationStatus.STATUS_START ||
            nextState.queueState == QueueState.QUEUING
        // Set to true only on the step that enters STATUS_START or QUEUING. While it stays there
        // the earlier value is kept, for example QUEUING to QUEUING. Leaving both states clears
        // it.
        val generationStarted = if (isStarting) {
            if (!wasStarting) true else state.isGenerationStarted
        } else {
            false
        }
        return nextState.copy(isGenerationStarted = generationStarted)
    }

    private fun replayHistoryResponses(
        responses: List<WSResponse>,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        var result = state
        for (response in responses) {
            // Every replayed response gets the same responseIndex and the flag true. The live path
            // passes false and a per-response index.
            result = ChatStateReducer.reduce(result, response, true, creationMode, responseIndex)
        }
        return result
    }

    private fun removeAddedStoryMessages(
        param: GlobalZenroBexInitParam,
        addedIds: Set<String>,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        val remaining = state.messages.filter { it.id !in addedIds }
        // The panel returns to INPUT on the legacy input page and to CHAT otherwise. The story
        // index restarts at 1.
        return chatFeature.stateNormalizer.normalize(
            state.copy(
                messages = remaining,
                inputPanelMode = if (shouldUseLegacyGlobalChatInputPage(param, legacyInputPageEnabled())) {
                    InputPanelMode.INPUT
                } else {
                    InputPanelMode.CHAT
                },
                currentStoryIndex = 1,
            )
        )
    }

    // ==================== Round edit suggestions ====================

    private fun resendWithSuggestion(
        action: ContentItem,
        content: String,
        index: Int?,
        restoreOnFailed: () -> Unit,
    ) {
        // A text item is rebuilt from the new content. A referenced item keeps its other fields
        // and only its content changes.
        val updatedAction = when (action) {
            is TextContentItem -> TextContentItem(content)
            is ReferencedContentItem -> action.copy(content = content)
        }
        sendEditSuggestion(updatedAction, index, restoreOnFailed)
    }

    private fun appendSuggestionMessages(
        messages: List<Identifiable>,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState =
        state.copy(
            messages = markLastEditableUserText(state.messages + messages, state.editingMessageId),
            editSuggestions = emptyList(),
            selectedEditSuggestion = null,
            editSuggestionTarget = null,
            canSendMessage = false,
            isSending = true,
            pendingEditAction = null,
        )
}
