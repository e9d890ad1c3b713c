package app.globalchat

import com.callelor.moment.common.bean.user.DraftItem
import app.zendario.form.GenerationStatus
import app.zendario.form.GenerationTaskStatus
import app.zendario.form.StoryPreviewModel
import app.zendario.keys.QueueErrorType
import app.zendario.keys.QueueStatus

/**
 * Returns null for drafts that are not interactive story drafts, so callers can tell "no billing"
 * apart from "unlocked".
 */
internal fun DraftItem.fenbeLixBillingState(): FenbeLixBillingState? {
    if (!isFenbeLixDraft()) {
        return null
    }
    return FenbeLixBillingState.create(
        item = resolveFenbeLixComic(),
        unlockStatus = unlockStatus,
        totalCost = totalCost,
    )
}

internal fun GlobalZenroBexUiState.withFenbeLixBilling(
    billing: FenbeLixBillingState,
    preview: StoryPreviewModel? = fenbeLixPreview,
): GlobalZenroBexUiState {
    // Unlocked billing only records the state; generation, queue and input fields stay untouched.
    if (!billing.isLocked) {
        return copy(fenbeLixBilling = billing)
    }
    // A locked story is shown as finished: success keeps the current taskId, the preview opens,
    // and pending replies, errors and busy flags are cleared.
    return copy(
        chatScene = ChatSourceType.CHAT,
        errorMessage = null,
        queueStatus = QueueStatus.STATUS_FINISH,
        fenbeLixGenerationState = GenerationTaskStatus(
            status = GenerationStatus.SUCCEEDED,
            taskId = fenbeLixGenerationState.taskId,
            contentId = preview?.contentId,
            contentVersion = preview?.contentVersion,
        ),
        fenbeLixPreview = preview,
        fenbeLixBilling = billing,
        isFenbeLixGenerated = true,
        showFenbeLixPreview = true,
        suggestedReplies = emptyList(),
        pendingQuestion = null,
        pendingReply = null,
        isInputEnabled = true,
        isSendEnabled = true,
        isGenerating = false,
        isLoading = false,
        isRegenerating = false,
        isCancelling = false,
        showGeneratingDialog = false,
        queueErrorType = QueueErrorType.NONE,
    )
}
