/*
 * Renames a clone voice for its owner and reports the outcome. On success it logs the click, posts
 * VoiceRenamed on the event bus and calls onRenamed. On failure it logs the click, shows the
 * message and clears renamingState so the user can try again.
 */
package app.dorderel

import androidx.compose.runtime.MutableState
import app.account.AccountHelper
import app.zendario.RenameCloneVoiceUseCase
import app.zendario.RenameVoiceSuccess
import app.event2.EventBusExtensions
import app.event2.VoiceEvent
import app.toast.ToastUtils2

suspend fun renameVoiceCoroutine(
    ownerUserId: String,
    voiceRepository: RenameCloneVoiceUseCase,
    projectId: String,
    newName: String,
    voiceId: String,
    onRenamed: () -> Unit,
    trackParams: Map<String, String>,
    renamingState: MutableState<Boolean>
) {
    // Returns before any request if the owner is not the current user, and renamingState is then
    // left unchanged.
    if (!AccountHelper.isCurrentUser(ownerUserId)) return
    val result = voiceRepository.renameVoice(
        cloneVoiceId = projectId,
        name = newName,
    )

    // Only these two result types are handled, and any other result has no effect.
    when (result) {
        is RenameVoiceSuccess -> {
            // Checked again, as the signed-in user may have changed during the request.
            if (!AccountHelper.isCurrentUser(ownerUserId)) return

            trackRenameClick(
                clickName = "voice_rename_confirm",
                creatorBaseParam = trackParams,
                voiceId = voiceId,
                voiceName = newName,
                renameResult = "success"
            )

            EventBusExtensions.post(
                VoiceEvent.VoiceRenamed(
                    voiceId = voiceId,
                    newName = newName
                )
            )
            onRenamed()
        }

        is RenameCloneVoiceUseCase.RenameResult.RenameFailed -> {
            trackRenameClick(
                clickName = "voice_rename_confirm",
                creatorBaseParam = trackParams,
                voiceId = voiceId,
                voiceName = newName,
                renameResult = "fail"
            )

            ToastUtils2.shortToast(result.message)
            renamingState.value = false
        }
    }
}
