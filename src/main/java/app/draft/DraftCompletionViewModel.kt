package app.draft

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callelor.moment.common.bean.push.PushMessage
import com.callelor.moment.common.bean.user.DraftCompletionPopUp
import draft.read.MarkDraftCompletionPopUpAsReadUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.push.PushTracker
import lacp.LogUtils

class DraftCompletionViewModel : ViewModel() {

    /**
     * The use case is created on first access and reused for this view model's lifetime.
     */
    private val markDraftCompletionPopUpAsReadUseCase by lazy { MarkDraftCompletionPopUpAsReadUseCase() }

    /** The popup currently shown; null hides the dialog. */
    val popupSource = MutableStateFlow<DraftCompletionPopUp?>(null)

    var onConfirm: (() -> Unit)? = null

    var onDismiss: (() -> Unit)? = null

    /**
     * The backing mutable flow is not kept, so this class has no handle to update uiState.
     */
    val uiState: StateFlow<DraftCompletionUiState> = MutableStateFlow(DraftCompletionUiState()).asStateFlow()

    val draftPopUp: StateFlow<DraftCompletionPopUp?> = popupSource.asStateFlow()

    /**
     * Without a pop-up or original data, the label is "group_creation_success". A push message
     * yields its data's label, or "" when the data or label is null. Any other type also falls back
     * to "group_creation_success".
     */
    val popupLabel: String
        get() = when (val originalData = popupSource.value?.originalData) {
            is PushMessage -> originalData.pushMessageData?.label ?: ""
            else -> "group_creation_success"
        }

    /**
     * Publishes [data] and keeps the callbacks. Dismissing first hides the dialog, then hands over
     * to [onDismiss]. The popup is marked as read on the server once it is shown.
     */
    fun show(data: DraftCompletionPopUp, onShow: () -> Unit, onDismiss: () -> Unit) {
        this.onDismiss = {
            popupSource.value = null
            onDismiss()
        }
        popupSource.value = data
        onShow()
        (data.originalData as? PushMessage)?.let { PushTracker.trackShow(it) }
        val projectId = data.projectId.orEmpty()
        if (projectId.isNotBlank()) {
            viewModelScope.launch {
                val result = markDraftCompletionPopUpAsReadUseCase.execute(draftId = projectId)
                if (result is MarkDraftCompletionPopUpAsReadUseCase.Result.Failed) {
                    LogUtils.error(TAG, "mark popup read failed: ${result.message}")
                }
            }
        }
    }

    companion object {
        private const val TAG = "DraftCompletionViewModel"

        /**
         * Each call builds a fresh use case, separate from the lazily held instance.
         */
        @JvmStatic
        fun createMarkDraftCompletionPopUpAsReadUseCase(): MarkDraftCompletionPopUpAsReadUseCase =
            MarkDraftCompletionPopUpAsReadUseCase()
    }
}
