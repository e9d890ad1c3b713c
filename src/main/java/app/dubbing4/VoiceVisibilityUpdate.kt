/*
 * Switches a cloned voice between public and private, then brings the view model's state in line
 * with the result. run calls the owner's visibility use case and, on success, patches the one
 * voice in both the list and the selected entry and clears every loading flag. On failure it shows
 * the message and may reload the list. It reads and writes the owner's requestId, loadJob,
 * uiStateFlow, refreshJob and savingVisibility.
 */
package app.dubbing4

import com.callelor.moment.common.bean.dubbing.VoiceItem
import com.callelor.moment.home.HomeStrings
import kotlinx.coroutines.flow.update
import app.toast.ToastUtils
import app.zendario.SetVoiceVisibilityUseCase.SetVisibilityResult
import app.util2.StringResources

internal class VoiceVisibilityUpdate(
    private val owner: DubbingVoiceViewModel,
    private val voiceId: String,
    private val voiceItem: VoiceItem,
) {
    suspend fun run() {
        try {
            // Request public unless the voice is already marked public
            val newVisibility = voiceItem.isPublicPlaceholder != true
            val result = owner.setCloneVoiceVisibilityUseCase.setVisibility(voiceId, newVisibility)
            // If the user signed out while the call was pending, nothing is updated or shown,
            // though the finally block still runs.
            if (!owner.isSignedIn()) return
            when (result) {
                is SetVisibilityResult.Success -> {
                    val updatedVoice = result.voice
                    val publicVal = updatedVoice.isPublicPlaceholder
                    // requestId is bumped and any loadJob is cancelled before the patch.
                    owner.requestId++
                    owner.loadJob?.cancel()
                    owner.uiStateFlow.update { state ->
                        val list = state.voiceList.map {
                            // Only the entry whose id matches takes the server's value; a null
                            // enterSelectedVoice stays null.
                            if (it.id == voiceId) it.copy(isPublicPlaceholder = publicVal) else it
                        }
                        val selected = state.enterSelectedVoice?.let { enter ->
                            if (enter.id == voiceId) enter.copy(isPublicPlaceholder = publicVal) else enter
                        }
                        state.copy(
                            isLoading = false,
                            isRefreshing = false,
                            isLoadingMore = false,
                            voiceList = list,
                            enterSelectedVoice = selected,
                        )
                    }
                    // Only a result that is now public gets a toast; private or null shows none.
                    if (publicVal == true) {
                        ToastUtils.shortToast(StringResources.getString(HomeStrings.home_voice_public_success))
                    }
                }

                is SetVisibilityResult.Failed -> {
                    ToastUtils.shortToast(result.message)
                    // A reload happens only when refreshJob exists and the user is still signed
                    // in.
                    if (owner.refreshJob != null && owner.isSignedIn())
                        owner.refreshVoices()
                }
            }
        } finally {
            // Always frees the voiceId, whether the call succeeded, failed, returned early or
            // threw.
            owner.savingVisibility.remove(voiceId)
        }
    }

}
