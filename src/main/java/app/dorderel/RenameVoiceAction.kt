package app.dorderel

import androidx.compose.runtime.MutableState
import app.account.AccountHelper
import app.zendario.DeleteCloneVoiceSuccess
import app.zendario.DeleteCloneVoiceUseCase
import app.zendario.DeleteCloneVoiceUseCase.DeleteCloneVoiceResult
import app.event2.EventBusExtensions
import app.event2.VoiceEvent
import app.toast.ToastUtils2

internal class RenameVoiceAction(
    private val userId: String,
    private val repository: DeleteCloneVoiceUseCase,
    private val voiceId: String,
    private val newName: String,
    private val eventVoiceId: String,
    private val onSuccess: () -> Unit,
    private val showDialog: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        // Nothing runs, not even the request, unless this check on userId passes.
        if (AccountHelper.isCurrentUser(userId)) {
            when (val result = repository.deleteCloneVoice(voiceId, newName)) {
                is DeleteCloneVoiceSuccess -> {
                    // Checked again after the suspending call; the event is skipped if it no
                    // longer passes, but onSuccess still runs.
                    if (AccountHelper.isCurrentUser(userId)) {
                        EventBusExtensions.post(VoiceEvent.VoiceDeleted(eventVoiceId))
                    }
                    onSuccess()
                }

                is DeleteCloneVoiceResult.Failed -> {
                    // Only failure closes the dialog here; success leaves showDialog unchanged.
                    ToastUtils2.shortToast(result.message)
                    showDialog.value = false
                }
            }
        }
    }
}
