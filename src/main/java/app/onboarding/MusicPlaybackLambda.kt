/*
 * Suspend lambda that runs one of two onboarding music side effects, picked by caseIndex: index 0
 * keeps the player and audio focus in step with the intro and sound switches, and any other index
 * resets those switches and may clear the flag in playingState.
 */
package app.onboarding

import android.media.MediaPlayer
import androidx.compose.runtime.MutableState
import app.audio2.AudioFocusCoordinator
import app.brarotia.OnboardStep
import kotlinx.coroutines.CoroutineScope

class MusicPlaybackLambda(
    val introShown: MutableState<Boolean>,
    val soundEnabled: MutableState<Boolean>,
    val player: MutableState<MediaPlayer?>,
    val playingState: MutableState<Boolean>,
    val caseIndex: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (caseIndex) {
            0 -> {
                // 前置条件：已就绪 + 用户开启开关 + 播放器已预热
                val should = readIntroShown(introShown) && readSoundEnabled(soundEnabled) && readPlayer(player) != null
                // Focus changes only when the stored flag flips. With the intro shown, sound on, a
                // player present and the flag false, should is true, so the flag is set and focus
                // is acquired once.
                if (should != readPlayingState(playingState)) {
                    writePlayingState(playingState, should)
                    if (should) AudioFocusCoordinator.acquire()
                    else AudioFocusCoordinator.release()
                }
                // Playback is set on every run, even when the flag did not change; pause is called
                // only while the player reports it is playing.
                if (should) readPlayer(player)?.start()
                else if (readPlayer(player)?.isPlaying == true) {
                    readPlayer(player)?.pause()
                }
            }
            else -> {
                writeIntroShown(introShown, null)
                writeSoundEnabled(soundEnabled, false)
                if (readOnboardStep(player) != OnboardStep.CONFIRM_IDENTITY) {
                    writeIdentityFlag(playingState, false)
                }
            }
        }
    }
}
