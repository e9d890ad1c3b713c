/*
 * Runs one deferred change on the owner chosen by phase: phase 0 sets dynamicStatus to step at
 * once, 1 shows the traverse guide after 300 ms, 2 flags playback release as pending and shows a
 * loading indicator after 300 ms, and any other phase clears local video save state after 500 ms.
 */
package app.story

import app.compose3.LoadingController
import app.util2.StringResources
import com.callelor.moment.common.StringResIds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal class DelayedStateUpdater(
    private val owner: StoryFeedCardViewModel,
    private val step: Int,
    private val phase: Int,
) {

    /**
     * Phase 0 returns without suspending, while the other phases suspend in delay, so cancelling
     * the coroutine first skips their effect.
     */
    suspend fun execute() {
        when (phase) {
            0 -> {
                if (owner.dynamicStatus.intValue != step) {
                    owner.dynamicStatus.intValue = step
                }
            }
            1 -> {
                delay(300)
                owner.mutableUiState.update { state ->
                    state.copy(showOcTraverseGuide = true)
                }
            }
            2 -> {
                delay(300)
                owner.pendingPlaybackRelease = true
                LoadingController.showLoading(
                    StringResources.getString(StringResIds.common_loading_text)
                )
            }
            else -> {
                delay(500)
                owner.clearLocalVideoSaveState()
            }
        }
    }
}
