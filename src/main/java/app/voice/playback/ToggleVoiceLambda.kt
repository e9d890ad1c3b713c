/*
 * Flips the dubbing on/off switch. It logs a panel-click analytics event, updates uiState
 * optimistically, then saves the new value through toggleDubbingUseCase on the IO dispatcher. A
 * failed result restores the old flag, stops the sample and shows the error as a toast.
 */
package app.voice.playback

import app.zendario.DubbingEnabledUseCase
import zendario.audio.PanelAnalytics
import app.dubbing.DubbingFeatureFlags
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import jies.MusicParam
import app.toast.ToastUtils2

internal class ToggleVoiceLambda(
    private val viewModel: DubbingViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val stateFlow = viewModel.uiState
        val previous = stateFlow.value
        val wasDubbingEnabled = previous.dubbingEnabled
        val enable = wasDubbingEnabled.not()
        // The event name describes the action being taken: turning an enabled switch off sends
        // "turn_off_voice".
        var target = "turn_on_voice"
        if (wasDubbingEnabled) {
            target = "turn_off_voice"
        }
        val baseMap = viewModel.buildAudioCreatorBaseMap()
        PanelAnalytics.trackMusicPanelClick(target, null, baseMap)

        while (true) {
            val current = stateFlow.value
            // Turning off clears playback. Turning on plays the currently selected character's
            // sample, read from the latest state on each retry; with no character, the URL is
            // empty.
            val nextParam = if (wasDubbingEnabled) {
                MusicParam.empty
            } else {
                MusicParam(
                    loop = false,
                    url = current.selectedCharacter?.voice?.audioSampleUrl.orEmpty(),
                    speed = DubbingFeatureFlags.playRate,
                )
            }
            // The retry loop keeps other fields that changed concurrently.
            if (stateFlow.compareAndSet(current, current.copy(dubbingEnabled = enable, musicParam = nextParam))) break
        }

        val result = withContext(Dispatchers.IO) {
            viewModel.toggleDubbingUseCase(viewModel.resolvedProjectId, enable)
        }
        when (result) {
            is DubbingEnabledUseCase.DubbingEnabledResult.Success -> {
                // dubbingInfo and projectConfig are updated only after the backend confirms; both
                // are skipped when null.
                viewModel.dubbingInfo = viewModel.dubbingInfo?.copy(dubbingEnabled = enable)
                viewModel.projectConfig?.invoke(enable)
            }
            is DubbingEnabledUseCase.DubbingEnabledResult.Failed -> {
                // Restore the previous toggle state and stop the sample playback
                while (true) {
                    val current = stateFlow.value
                    if (stateFlow.compareAndSet(
                            current,
                            current.copy(dubbingEnabled = wasDubbingEnabled, musicParam = MusicParam.empty),
                        )
                    ) {
                        break
                    }
                }
                ToastUtils2.shortToast(result.message)
            }
        }
    }
}
