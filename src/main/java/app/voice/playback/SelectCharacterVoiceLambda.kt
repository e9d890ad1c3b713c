/*
 * Selects a dubbing character. It writes the character and a non-looping sample MusicParam, at the
 * flagged play rate, into uiState. If dubbing was already on, only the state changes. Otherwise
 * dubbing is also switched on and saved through toggleDubbingUseCase on the IO dispatcher, and a
 * failed result rolls back the selection and shows a toast.
 */
package app.voice.playback

import app.zendario.DubbingEnabledUseCase
import com.callelor.moment.common.bean.dubbing.DubbingCharacter
import app.dubbing.DubbingFeatureFlags
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import jies.MusicParam
import app.toast.ToastUtils2

internal class SelectCharacterVoiceLambda(
    private val viewModel: DubbingViewModel,
    private val character: DubbingCharacter,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val stateFlow = viewModel.uiState
        // The snapshot is taken before any write; it picks the branch and supplies the rollback
        // values.
        val previous = stateFlow.value

        // Dubbing already on: only switch the character and its sample
        if (previous.dubbingEnabled) {
            // The compareAndSet loop rebuilds the copy from the latest value on each pass, so a
            // concurrent write causes a retry instead of being overwritten.
            while (true) {
                val current = stateFlow.value
                val updated = current.copy(
                    selectedCharacter = character,
                    musicParam = MusicParam(
                        loop = false,
                        url = character.voice?.audioSampleUrl.orEmpty(),
                        speed = DubbingFeatureFlags.playRate,
                    ),
                )
                if (stateFlow.compareAndSet(current, updated)) break
            }
            // No use-case call happens here because the saved setting is already on.
            return
        }

        // The optimistic update lets the UI show the selection and start the sample before the
        // backend answers.
        while (true) {
            val current = stateFlow.value
            val updated = current.copy(
                dubbingEnabled = true,
                selectedCharacter = character,
                musicParam = MusicParam(
                    loop = false,
                    url = character.voice?.audioSampleUrl.orEmpty(),
                    speed = DubbingFeatureFlags.playRate,
                ),
            )
            if (stateFlow.compareAndSet(current, updated)) break
        }

        val result = withContext(Dispatchers.IO) {
            // Runs off the main thread; this coroutine suspends until the result arrives.
            viewModel.toggleDubbingUseCase(viewModel.resolvedProjectId, true)
        }
        when (result) {
            is DubbingEnabledUseCase.DubbingEnabledResult.Success -> {
                // If dubbingInfo is null it stays null; projectConfig is notified only when it is
                // set.
                viewModel.dubbingInfo = viewModel.dubbingInfo?.copy(dubbingEnabled = true)
                viewModel.projectConfig?.invoke(true)
            }
            is DubbingEnabledUseCase.DubbingEnabledResult.Failed -> {
                // Go back to the state from before the selection, without playback
                while (true) {
                    // Restores the fields this selection changed, including the earlier character.
                    // Other state changes made since then are kept.
                    val current = stateFlow.value
                    // Here previous.dubbingEnabled is always false. For example, a state of off
                    // with character A becomes on with B, then after a failure goes back to off
                    // with A and an empty sample.
                    if (stateFlow.compareAndSet(
                            current,
                            current.copy(
                                dubbingEnabled = previous.dubbingEnabled,
                                selectedCharacter = previous.selectedCharacter,
                                musicParam = MusicParam.empty,
                            ),
                        )
                    ) {
                        break
                    }
                }
                // The toast shows only after the state has been rolled back.
                ToastUtils2.shortToast(result.message)
            }
        }
    }
}
