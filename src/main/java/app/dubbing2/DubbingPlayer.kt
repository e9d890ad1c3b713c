/*
 * Plays a list of dubbing dialogues one after another on an ExoAudioPlayer. Each dialogue is an
 * optional prefix silence, its audio file, then an optional suffix silence. playSequence launches
 * a coroutine that calls play for each dialogue and stops at the first file that fails. One
 * playWhenReady flag gates both the audio and the silence timers, so pausing holds the sequence at
 * whatever step it has reached. Whether an outside progress should run is recomputed from that
 * flag and the playback state whenever either changes, and it is reported only when it flips.
 */
package app.dubbing2

import androidx.media3.common.MediaItem
import app.audio3.AudioPlayer
import app.audio3.ExoAudioPlayer
import app.util2.StringResources
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.bean.dubbing.DubbingDialogue
import com.callelor.moment.common.tasks.logan.ResumeCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import lacp.LogUtils

class DubbingPlayer(
    private val audioPlayer: AudioPlayer,
    private val onShouldProgressRunChanged: (Boolean) -> Unit,
    private val onError: (String) -> Unit,
    private val onDialogueStarted: ((DubbingDialogue) -> Unit)? = null
) {
    companion object {
        private const val TAG = "DubbingPlayer"
    }

    /**
     * SupervisorJob keeps one failed sequence job from cancelling the scope, and release cancels
     * the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var sequenceJob: Job? = null
    /**
     * Set just before a file starts and cleared by resetPlaybackState; resuming uses it to
     * announce the dialogue again.
     */
    private var currentDialogue: DubbingDialogue? = null

    /**
     * Starts true so a new sequence plays at once; stop and pause set it false, and it stays false
     * until resume.
     */
    private val playWhenReady = MutableStateFlow(true)

    private data class PlaybackState(
        val isInAudioPhase: Boolean = false,
        val isPlaying: Boolean = false,
    )

    private var playbackState = PlaybackState()

    /**
     * Last value sent to onShouldProgressRunChanged; true matches the initial state, which is
     * outside the audio phase.
     */
    private var shouldProgressRun: Boolean = true

    /**
     * The cast means any AudioPlayer that is not an ExoAudioPlayer throws ClassCastException at
     * construction.
     */
    init {
        (audioPlayer as ExoAudioPlayer).onPlayingChangedListener = { isPlaying ->
            val newState = playbackState.copy(
                isPlaying = isPlaying,
            )
            if (playbackState != newState) {
                playbackState = newState
                updateShouldProgressRun()
            }
        }
    }

    private suspend fun awaitPlayWhenReady() {
        // Returns at once if already ready, otherwise suspends until the flag turns true.
        playWhenReady.first { ready -> ready }
    }

    private fun resetPlaybackState() {
        currentDialogue = null
        val newState = playbackState.copy(
            isInAudioPhase = false,
        )
        if (playbackState != newState) {
            playbackState = newState
            updateShouldProgressRun()
        }
    }

    // Waits the given time, counting only the time during which playback is allowed.
    private suspend fun awaitSilence(durationMs: Long) {
        if (durationMs <= 0) {
            return
        }

        var remainingDuration = durationMs

        // Each pass times only one unpaused stretch. For example, with 1000 ms, a pause after 300
        // ms leaves 700 ms, and after resume the next pass waits up to 700 ms.
        while (true) {
            awaitPlayWhenReady()

            val startTime = System.currentTimeMillis()
            // Ends either on the timeout, returning null, or as soon as playback is paused.
            withTimeoutOrNull(remainingDuration) {
                playWhenReady.first { ready -> !ready }
            }
            val elapsed = System.currentTimeMillis() - startTime
            remainingDuration -= elapsed

            if (remainingDuration <= 0) {
                break
            }
        }
    }

    private suspend fun playFile(filePath: String): Boolean = suspendCancellableCoroutine { continuation ->
        val player = audioPlayer as ExoAudioPlayer
        // The callback is null while stop() runs and is set only after it, so anything reported
        // while stopping the previous item cannot resume this continuation.
        player.completionCallback = null
        val exoPlayer = player.player
        exoPlayer.stop()
        // The callback resumes this continuation, which supplies the Boolean that playFile
        // returns.
        player.completionCallback = ResumeCallback(continuation, 1)
        val mediaItem = MediaItem.fromUri(filePath)
        exoPlayer.setMediaItem(mediaItem)
        exoPlayer.prepare()
        exoPlayer.play()
        // Runs when the sequence job is cancelled by playSequence, stop or release; it detaches
        // the callback and halts the audio.
        continuation.invokeOnCancellation {
            player.completionCallback = null
            exoPlayer.stop()
        }
    }

    /**
     * Returns false only when the file fails. A dialogue with a blank URL just waits its prefix
     * and suffix silences and returns true.
     */
    internal suspend fun play(dialogue: DubbingDialogue): Boolean {
        val url = dialogue.fullAudioUrl
        val prefixSilenceMs = dialogue.prefixSilenceMs ?: 0L
        val suffixSilenceMs = dialogue.suffixSilenceMs ?: 0L

        LogUtils.debug(TAG, "play: dialogue=${url}, prefixSilence=${prefixSilenceMs}, suffixSilence=${suffixSilenceMs}")

        if (prefixSilenceMs > 0) {
            LogUtils.debug(TAG, "Waiting prefix silence: ${prefixSilenceMs}ms")
            awaitSilence(prefixSilenceMs)
        }

        if (!url.isNullOrBlank()) {
            // A paused sequence therefore never starts a new file.
            awaitPlayWhenReady()
            val exoAudioPlayer = audioPlayer as ExoAudioPlayer
            exoAudioPlayer.setPlaybackSpeed(dialogue.playRate)

            currentDialogue = dialogue
            // Entering the audio phase while isPlaying is still false makes shouldRun false until
            // the player reports that it is playing.
            val newState = playbackState.copy(
                isInAudioPhase = true,
            )
            if (playbackState != newState) {
                playbackState = newState
                updateShouldProgressRun()
            }

            onDialogueStarted?.invoke(dialogue)

            val result = playFile(url)

            // Returning false ends the sequence loop and skips the suffix silence.
            if (!result) {
                LogUtils.error(TAG, "Playback failed")
                resetPlaybackState()
                onError(StringResources.getString(StringResIds.common_dubbing_play_failed))
                return false
            } else {
                resetPlaybackState()
            }
        }

        if (suffixSilenceMs > 0) {
            LogUtils.debug(TAG, "Waiting suffix silence: ${suffixSilenceMs}ms")
            awaitSilence(suffixSilenceMs)
        }

        return true
    }

    fun playSequence(dialogues: List<DubbingDialogue>) {
        LogUtils.debug(
            TAG,
            "playSequence: dialogues=${dialogues.size}, playWhenReady=${playWhenReady.value}, " +
                    "cancelling previous job=${sequenceJob != null}"
        )
        // Cancelling the old job stops its current file through playFile's cancellation handler,
        // and the reset clears its audio phase.
        sequenceJob?.cancel()
        resetPlaybackState()
        sequenceJob = scope.launch {
            for (dialogue in dialogues) {
                val success = play(dialogue)
                if (!success) {
                    break
                }
            }
        }
    }

    private fun updateShouldProgressRun() {
        val newState = playbackState
        // False only in the audio phase while ready and not yet playing; outside the audio phase,
        // paused, or playing, it is true.
        val shouldRun = !newState.isInAudioPhase || !playWhenReady.value || newState.isPlaying

        LogUtils.debug(
            TAG,
            "recalculateShouldProgressRun: state=$newState, shouldRun=$shouldRun, " +
                    "currentShouldProgressRun=$shouldProgressRun"
        )

        if (shouldProgressRun != shouldRun) {
            shouldProgressRun = shouldRun
            onShouldProgressRunChanged(shouldRun)
        }
    }

    fun setPlayWhenReady(ready: Boolean) {
        if (playWhenReady.value != ready) {
            LogUtils.debug(TAG, "playWhenReady changed: ${playWhenReady.value} -> $ready")
            playWhenReady.value = ready
            if (ready) {
                val player = audioPlayer as ExoAudioPlayer
                val exoPlayer = player.player
                LogUtils.debug(
                    "ExoAudioPlayer",
                    "resume: playbackState=${exoPlayer.playbackState}, playWhenReady=${exoPlayer.playWhenReady}, " +
                            "currentPosition=${exoPlayer.currentPosition}, duration=${exoPlayer.duration}"
                )
                exoPlayer.play()
                // Lets listeners know the dialogue is playing again after a pause.
                if (playbackState.isInAudioPhase) {
                    currentDialogue?.let { onDialogueStarted?.invoke(it) }
                }
            } else {
                val player = audioPlayer as ExoAudioPlayer
                val exoPlayer = player.player
                LogUtils.debug(
                    "ExoAudioPlayer",
                    "pause: playbackState=${exoPlayer.playbackState}, playWhenReady=${exoPlayer.playWhenReady}, " +
                            "currentPosition=${exoPlayer.currentPosition}, duration=${exoPlayer.duration}"
                )
                exoPlayer.pause()
            }
            // playWhenReady is part of the formula, so the result can change even when
            // playbackState did not.
            updateShouldProgressRun()
        }
    }

    fun stop() {
        LogUtils.debug(TAG, "stop: cancelling sequenceJob=${sequenceJob != null}")
        sequenceJob?.cancel()
        // Leaves playWhenReady false, so a later playSequence waits until resume is called.
        setPlayWhenReady(false)
        resetPlaybackState()
    }

    /** Lets the current sequence play on. */
    fun resume() {
        setPlayWhenReady(true)
    }

    /** Holds the current sequence where it is; resume() continues it. */
    fun pause() {
        setPlayWhenReady(false)
    }

    /** Stops playback for good and frees the player. */
    fun release() {
        stop()
        // Cancelling the scope ends any coroutine still waiting on playWhenReady before the player
        // is released.
        scope.cancel()
        audioPlayer.release()
    }
}
