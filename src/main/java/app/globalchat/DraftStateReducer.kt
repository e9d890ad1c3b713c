/*
 * Maps a draft's status, its billing lock and the page's pending image actions to a new
 * GlobalZenroBexUiState. The predicates classify the input, and the apply functions use them to
 * choose a result. That result is the state unchanged, a reset to chat, a locked generating chat
 * view, a finished preview, or a failed chat view. The reset, finished and failed paths all build
 * on resetGenerationFields through copy. A ready draft that arrives while image actions are still
 * pending is reset to chat rather than shown as a finished preview.
 */
package app.globalchat

import com.callelor.moment.common.bean.user.DraftItem
import com.callelor.moment.common.bean.user.isInGenerationQueue
import app.zendario.form.AiChatCardMessage
import app.zendario.form.AiText
import app.zendario.form.GenerationStatus
import app.zendario.form.FenbeLixPreviewRuntimeState
import app.zendario.form.toFenbeLixPreviewModel
import app.zendario.keys.ImageAction
import app.zendario.keys.RoundFeedbackState
import app.zendario.keys.TaskStatus
import app.zendario.keys.QueueState
import app.wellevex.AiGeneratePicData
import app.wellevex.PicGenStatus

/**
 * Reducer for draft state transitions.
 *
 * These functions compute new [GlobalZenroBexUiState] values based on
 * draft visibility, status, and pending generation conditions. All methods
 * are pure functions that take the current state and produce a new state,
 * without any side effects (no suspend calls, no player release, no navigation).
 */
object DraftStateReducer {

    /**
     * True when any image action is running, is queued by name, or has a pendingAction other than
     * NONE in imageActionStates; a state with none of these returns false.
     */
    fun hasPendingGeneration(pageState: GlobalZenroBexUiState): Boolean {
        return pageState.isImageActionRunning ||
            pageState.pendingImageActionsByName.isNotEmpty() ||
            pageState.imageActionStates.values.any { it.pendingAction != ImageAction.NONE }
    }

    /**
     * Status 3 alone is not enough, because a draft still in the generation queue does not count
     * as active; null returns false.
     */
    fun isActiveGeneratingDraft(draftItem: DraftItem?): Boolean {
        // Draft status 3: generation in progress.
        return draftItem != null &&
            draftItem.draftStatus == 3 &&
            !draftItem.isInGenerationQueue()
    }

    /**
     * The checks run in order and each failing one returns false: null, queued, locked billing,
     * then a status other than 4 or 5. After these, a FenbeLix draft needs a valid preview. Any
     * other draft needs at least one current image, and every image must have a non-blank url and
     * isBlur not true. Example: two images, one with isBlur == true, gives false; a null or empty
     * image list also gives false.
     */
    fun isReadyDraft(draftItem: DraftItem?): Boolean {
        if (draftItem == null) {
            return false
        }
        if (draftItem.isInGenerationQueue()) {
            return false
        }
        if (draftItem.fenbeLixBillingState()?.locked == true) {
            return false
        }
        if (draftItem.draftStatus !in setOf(4, 5)) {
            return false
        }
        if (draftItem.isFenbeLixDraft()) {
            return hasValidFenbeLixPreview(draftItem)
        }
        val currentImages = draftItem.currentImages.orEmpty()
        return currentImages.isNotEmpty() && currentImages.all {
            !it.url.isNullOrBlank() && it.isBlur != true
        }
    }

    /**
     * Builds the preview model from the draft's resolved comic, using the local project id and
     * project type from its initial data. The result is false when no comic resolves, the model is
     * null, or isValid fails.
     */
    fun hasValidFenbeLixPreview(draftItem: DraftItem): Boolean {
        val comicItem = draftItem.resolveFenbeLixComic() ?: return false
        return comicItem.toFenbeLixPreviewModel(
            localProjectId = draftItem.initialData?.localProjectId,
            defaultProjectType = draftItem.initialData?.projectType
        )?.isValid() ?: false
    }

    /**
     * 重置面板、底部卡片层级、错误信息与聊天就绪字段。
     */
    private fun GlobalZenroBexUiState.resetGenerationFields(): GlobalZenroBexUiState = copy(
        curPageType = InputPanelMode.CHAT,
        curBottomCardLevel = 1,
        errorMessage = null,
        isChatReady = true,
    )

    /**
     * Within this object it is used when a ready draft meets a state that still has pending image
     * actions.
     */
    fun resetToChatState(pageState: GlobalZenroBexUiState): GlobalZenroBexUiState {
        return pageState.resetGenerationFields()
    }

    /**
     * Drafts that are null, have another status or are queued return the state unchanged.
     * Otherwise the page locks into a generating chat view: input is disabled, and messages and
     * pending request ids are cleared. shouldScrollChatStage can only switch scrolling on; passing
     * false keeps a true value already in the state.
     */
    fun applyActiveGeneratingDraftState(
        state: GlobalZenroBexUiState,
        draftItem: DraftItem?,
        shouldScrollChatStage: Boolean = true
    ): GlobalZenroBexUiState {
        if (!isActiveGeneratingDraft(draftItem)) {
            return state
        }
        return state.copy(
            curPageType = InputPanelMode.CHAT,
            curBottomCardLevel = 1,
            errorMessage = null,
            generateStatus = TaskStatus.STATUS_START,
            isChatReady = true,
            isInputEnabled = false,
            roundFeedbackState = null,
            messages = emptyList(),
            pendingImageActionNamesByRequestId = emptyMap(),
            recoveredInputEnabled = false,
            isChatStageInputLocked = true,
            shouldScrollChatStage = shouldScrollChatStage || state.shouldScrollChatStage,
            isGenerating = true
        )
    }

    /**
     * A draft that is not ready leaves the state unchanged, and a ready one with pending
     * generation resets to chat. Otherwise the state moves to PREVIEW with FINISH status and
     * unlocked input, while bottom card level 1 and the cleared error come from the shared reset.
     */
    fun applyFinishedDraftState(
        pageState: GlobalZenroBexUiState,
        draftItem: DraftItem?
    ): GlobalZenroBexUiState {
        if (!isReadyDraft(draftItem)) {
            return pageState
        }
        if (hasPendingGeneration(pageState)) {
            return resetToChatState(pageState)
        }
        return pageState.resetGenerationFields().copy(
            curPageType = InputPanelMode.PREVIEW,
            generateStatus = TaskStatus.STATUS_FINISH,
            isInputEnabled = true,
            recoveredInputEnabled = false,
            isChatStageInputLocked = false,
            isGenerating = false
        )
    }

    /**
     * Billing is checked first. If the state already holds billing that differs from the draft's,
     * the state's own billing is passed to withFenbeLixBilling and nothing else is applied.
     * Example: the state holds locked billing and the draft's billing is null, so the state's
     * billing is re-applied.
     */
    fun applyFenbeLixPreview(
        currentState: GlobalZenroBexUiState,
        draftItem: DraftItem?,
        localProjectId: String?
    ): GlobalZenroBexUiState {
        if (draftItem == null) {
            return currentState
        }
        val billingState = draftItem.fenbeLixBillingState()
        val currentBilling = currentState.fenbeLixBilling
        if (currentBilling != null &&
            currentBilling != billingState
        ) {
            return currentState.withFenbeLixBilling(
                billing = currentBilling
            )
        }
        // A locked draft passes its billing, plus a preview built only from the given
        // localProjectId when a comic resolves.
        if (billingState?.locked == true) {
            val comicItem = draftItem.resolveFenbeLixComic()
            return currentState.withFenbeLixBilling(
                billing = billingState,
                preview = comicItem?.toFenbeLixPreviewModel(
                    localProjectId = localProjectId
                )
            )
        }
        // Only ready drafts, or FenbeLix drafts that are actively generating, go further; all
        // others leave the state unchanged.
        val isReady = isReadyDraft(draftItem)
        val isActiveGeneratingPreviewDraft =
            isActiveGeneratingDraft(draftItem) && draftItem.isFenbeLixDraft()
        if (!isReady && !isActiveGeneratingPreviewDraft) {
            return currentState
        }
        if (isReady && hasPendingGeneration(currentState)) {
            return resetToChatState(currentState)
        }
        val comicItem = draftItem.resolveFenbeLixComic()
            ?: return currentState
        // A non-null localProjectId argument takes precedence over the draft's own id, and a null
        // or invalid model leaves the state unchanged.
        val previewModel = comicItem.toFenbeLixPreviewModel(
            localProjectId = localProjectId ?: draftItem.initialData?.localProjectId,
            defaultProjectType = draftItem.initialData?.projectType
        )
        if (previewModel == null || !previewModel.isValid()) {
            return currentState
        }
        val resolvedProjectId = previewModel.projectId
        val resolvedContentVersion = previewModel.contentVersion
        val currentPreview = currentState.fenbeLixPreview
        // A fresh runtime state is used when there was no preview, or when the content id or
        // version differs. Example: the same content id moving from version 2 to 3 gets a new
        // FenbeLixPreviewRuntimeState, while an unchanged id and version keep the existing one.
        val shouldReloadPlaybackProject = currentPreview == null ||
            currentPreview.contentId != previewModel.contentId ||
            currentPreview.contentVersion != resolvedContentVersion
        // While generation is still running, only the project id (when blank), the preview and the
        // runtime state change; page type and status stay as they were.
        if (isActiveGeneratingPreviewDraft) {
            return currentState.copy(
                projectId = currentState.projectId.ifBlank { resolvedProjectId },
                fenbeLixPreview = previewModel,
                fenbeLixPreviewRuntimeState = if (shouldReloadPlaybackProject) {
                    FenbeLixPreviewRuntimeState()
                } else {
                    currentState.fenbeLixPreviewRuntimeState
                }
            )
        }
        // A ready draft switches to PREVIEW with SUCCEEDED generation state, stores the draft's
        // billing, and clears messages, picture data, image action state and feedback.
        return currentState.copy(
            curPageType = InputPanelMode.PREVIEW,
            curBottomCardLevel = 1,
            projectId = currentState.projectId.ifBlank { resolvedProjectId },
            generateStatus = TaskStatus.STATUS_FINISH,
            fenbeLixGenerationState = currentState.fenbeLixGenerationState.copy(
                status = GenerationStatus.SUCCEEDED,
                contentId = previewModel.contentId,
                contentVersion = resolvedContentVersion,
                message = null
            ),
            fenbeLixPreview = previewModel,
            fenbeLixBilling = billingState,
            fenbeLixPreviewRuntimeState = if (shouldReloadPlaybackProject) {
                FenbeLixPreviewRuntimeState()
            } else {
                currentState.fenbeLixPreviewRuntimeState
            },
            isChatReady = true,
            isInputEnabled = true,
            messages = emptyList(),
            pendingImageActionNamesByRequestId = emptyMap(),
            isChatStageAutoScrollEnabled = true,
            recoveredInputEnabled = true,
            isChatStageInputLocked = false,
            isGenerating = false,
            isLoadingMoreHistory = false,
            aiGeneratePicDataList = emptyList(),
            imageActionStates = emptyMap(),
            pendingImageActionsByName = emptyMap(),
            roundFeedbackState = null,
            isImageActionRunning = false
        )
    }

    /**
     * Only a FenbeLix draft with status 4 becomes a failure, and only when it is not locked in the
     * state or draft, not active, not ready and has no valid preview; every other case returns the
     * state unchanged.
     */
    fun applyFailedDraftState(
        pageState: GlobalZenroBexUiState,
        draftItem: DraftItem?
    ): GlobalZenroBexUiState {
        if (draftItem == null || !draftItem.isFenbeLixDraft()) {
            return pageState
        }
        if (pageState.fenbeLixBilling?.locked == true ||
            draftItem.fenbeLixBillingState()?.locked == true ||
            isActiveGeneratingDraft(draftItem) ||
            isReadyDraft(draftItem)
        ) {
            return pageState
        }
        // The when admits only status 4; any other status returns here.
        when (draftItem.draftStatus) {
            4 -> Unit
            else -> return pageState
        }
        if (hasValidFenbeLixPreview(draftItem)) {
            return pageState
        }
        // Takes the last assistant message (an AiChatCardMessage or an AiText). The result is
        // null when none match.
        val failedAssistantId = pageState.messages
            .lastOrNull { message ->
                message is AiChatCardMessage || message is AiText
            }
            ?.id
        // A queued draft or a QUEUING page keeps recoveredInputEnabled as it was; otherwise it
        // becomes true.
        val shouldKeepInputLocked = draftItem.isInGenerationQueue() || pageState.queueStatus == QueueState.QUEUING
        // roundFeedbackState anchors on the last assistant id when one is found; when none is
        // found, lastFailedDraftAssistantMessageId keeps its previous value.
        return pageState.resetGenerationFields().copy(
            curPageType = InputPanelMode.CHAT,
            generateStatus = TaskStatus.STATUS_ERROR,
            fenbeLixGenerationState = pageState.fenbeLixGenerationState.copy(
                status = GenerationStatus.FAILED,
                contentId = null,
                contentVersion = null
            ),
            fenbeLixPreview = null,
            fenbeLixPreviewRuntimeState = FenbeLixPreviewRuntimeState(),
            isInputEnabled = true,
            roundFeedbackState = failedAssistantId?.let {
                RoundFeedbackState(
                    roundId = it,
                    anchorId = it,
                    isEdited = false
                )
            },
            messages = emptyList(),
            pendingImageActionNamesByRequestId = emptyMap(),
            lastFailedDraftAssistantMessageId = failedAssistantId ?: pageState.lastFailedDraftAssistantMessageId,
            isChatStageAutoScrollEnabled = true,
            recoveredInputEnabled = if (shouldKeepInputLocked) pageState.recoveredInputEnabled else true,
            isChatStageInputLocked = false,
            isGenerating = false,
            isLoadingMoreHistory = false,
            aiGeneratePicDataList = pageState.aiGeneratePicDataList
                .ifEmpty { listOf(AiGeneratePicData()) }
                .map { item ->
                    if (item.url.isNullOrBlank()) {
                        // An empty picture list is first replaced by one default
                        // AiGeneratePicData. Each entry with a blank url is then marked ERROR and
                        // every other entry FINISH, and all single-action running flags are
                        // cleared.
                        item.copy(picGenStatus = PicGenStatus.ERROR, isSingleActionRunning = false)
                    } else {
                        item.copy(picGenStatus = PicGenStatus.FINISH, isSingleActionRunning = false)
                    }
                },
            imageActionStates = emptyMap(),
            pendingImageActionsByName = emptyMap(),
            isImageActionRunning = false
        )
    }
}
