/*
 * Renames a voice for a given user through the use case. On success it posts a rename event and
 * runs onSuccess; on failure it shows the failure message as a toast and closes the dialog.
 */
package app.dorderel

import androidx.compose.runtime.MutableState
import app.account.AccountHelper
import app.zendario.RenameCloneVoiceUseCase
import app.zendario.RenameCloneVoiceUseCase.RenameResult
import app.zendario.RenameVoiceSuccess
import app.event2.EventBusExtensions
import app.event2.VoiceEvent
import app.toast.ToastUtils2

internal class RenameVoiceAction(
    private val userId: String,
    private val repository: RenameCloneVoiceUseCase,
    private val voiceId: String,
    private val newName: String,
    private val eventVoiceId: String,
    private val onSuccess: () -> Unit,
    private val showDialog: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        if (AccountHelper.isCurrentUser(userId)) {
            when (val result = repository.renameVoice(voiceId, newName)) {
                is RenameVoiceSuccess -> {
                    // Checked again because the account may change while the suspending rename
                    // runs; onSuccess still runs either way.
                    if (AccountHelper.isCurrentUser(userId)) {
                        EventBusExtensions.post(VoiceEvent.VoiceRenamed(eventVoiceId, newName))
                    }
                    onSuccess()
                }

                is RenameResult.RenameFailed -> {
                    ToastUtils2.shortToast(result.message)
                    // Only a failure closes the dialog here; on success that is left to onSuccess.
                    showDialog.value = false
                }
            }
        }
    }
}
