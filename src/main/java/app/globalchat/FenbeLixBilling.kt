package app.globalchat

import com.callelor.moment.common.bean.user.DraftItem
import app.zendario.form.FenbeLixGenerationState
import app.zendario.form.GenerationStatus
import app.zendario.form.FenbeLixPreviewModel
import app.zendario.keys.TaskStatus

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
    preview: FenbeLixPreviewModel? = fenbeLixPreview,
): GlobalZenroBexUiState {
    // Unlocked billing only records the state; generation, queue and input fields stay untouched.
    if (!billing.locked) {
        return copy(fenbeLixBilling = billing)
    }
    // A locked story is shown as finished: success keeps the current taskId, the preview is
    // stored, quick options are cleared and the busy flags are reset so input works again.
    return copy(
        curPageType = InputPanelMode.CHAT,
        generateStatus = TaskStatus.STATUS_FINISH,
        fenbeLixGenerationState = FenbeLixGenerationState(
            status = GenerationStatus.SUCCEEDED,
            taskId = fenbeLixGenerationState.taskId,
            contentId = preview?.contentId,
            contentVersion = preview?.contentVersion,
        ),
        fenbeLixPreview = preview,
        fenbeLixBilling = billing,
        roundAdviceOptions = emptyList(),
        isInputEnabled = true,
        isGenerating = false,
        isWaitingAiText = false,
    )
}
