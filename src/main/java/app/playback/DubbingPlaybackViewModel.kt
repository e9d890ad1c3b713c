/*
 * Plays dubbing audio for a story viewer. Story and page changes send dialogue lists to a
 * DubbingPlayer. Volume, setting and progress flags combine into a PlaybackCondition, and its
 * PLAY, PAUSE or NOT_PLAY result resumes, pauses or stops that player and holds audio focus while
 * it plays. Callers only report events; the playbackCondition setter turns them into player calls.
 * The report hook reads the story and ids stored by onStoryChanged, so that call must come first
 * for any report to go out.
 */
package app.playback

import androidx.lifecycle.ViewModel
import app.audio2.AudioFocusCoordinator
import app.audio2.VolumeChangeListeners
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.user.StoryPage
import app.dubbing2.DubbingPlayer
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import lacp.LogUtils
import lacp.AppLogger.logD
import app.model2.StoryFeedItem
import app.audio3.ExoAudioPlayer
import app.obtato.StoryReporter
import app.toast.ToastUtils2

class DubbingPlaybackViewModel : ViewModel() {

    /**
     * The player gets an audio backend, a callback that mirrors its volume state into volumeFlow,
     * a toast callback and a hook that runs for each dialogue it reports.
     */
    private val dubbingPlayer = DubbingPlayer(
        ExoAudioPlayer(BaseApplication.getInstance()),
        { _volumeFlow.value = it },
        { message -> ToastUtils2.shortToast(message) },
        report@{ dialogue ->
            // Report only dialogues that belong to the story currently shown
            val storyId = activeStoryId ?: return@report
            val story = currentStory ?: return@report
            val userId = currentUserId ?: return@report
            // Both checks must pass. If onStoryChanged moved to a new id without passing a story,
            // activeStoryId still holds the old id, and reports stop until a story is passed
            // again.
            if (story.story.storyId != storyId) {
                return@report
            }
            if (storyId != currentStoryId) {
                return@report
            }
            StoryReporter.reportVoicePlay(
                story,
                userId,
                dialogue.voiceId,
                dialogue.speaker,
                currentPageIndex,
                dialogue.isCloned
            )
        }
    )

    private var currentStoryId: String? = null
    private var currentStory: StoryFeedItem? = null
    private var currentPageIndex = -1

    /** The page whose dubbing played last; a looping story resets it to -1 so page 0 plays again. */
    var lastPlayedPageIndex: Int
        get() = currentPageIndex
        set(value) {
            currentPageIndex = value
        }
    private var currentUserId: String? = null
    private var activeStoryId: String? = null

    /**
     * Each assignment recomputes the play state. An equal value returns early, so repeated flag
     * reports do nothing.
     */
    private var playbackCondition = PlaybackCondition()
        private set(value) {
            if (field == value) {
                return
            }
            field = value
            val newPlayState = calculatePlayState(value)
            val lastPlayState = playState
            val oldShouldPlay = lastPlayState == PlaybackState.PLAY
            val newShouldPlay = newPlayState == PlaybackState.PLAY
            LogUtils.debug(TAG, "recalculateShouldPlay: condition=$value, newPlayState=$newPlayState, lastPlayState=$lastPlayState")

            // Only a change in whether sound should be heard drives the player: PLAY to PAUSE
            // pauses, PLAY to NOT_PLAY stops and resets the sequence, and any move into PLAY
            // acquires focus once and resumes. Moving between PAUSE and NOT_PLAY only records the
            // new state.
            if (oldShouldPlay != newShouldPlay) {
                playState = newPlayState
                if (newShouldPlay) {
                    if (!audioFocusRequested) {
                        AudioFocusCoordinator.acquire()
                        audioFocusRequested = true
                    }
                    dubbingPlayer.resume()
                } else if (newPlayState == PlaybackState.NOT_PLAY) {
                    dubbingPlayer.stop()    //可能是两个或其中一个拦截，重置播放配音
                } else {
                    dubbingPlayer.pause()
                }

                // The flag keeps acquire and release paired, so focus is held only after a move
                // into PLAY and is released at most once.
                if (!newShouldPlay && audioFocusRequested) { // release audio focus once playback stops
                    AudioFocusCoordinator.release()
                    audioFocusRequested = false
                }
            } else {
                // Keep the internal state aligned even when the audible result does not change.
                playState = newPlayState
            }
        }

    /**
     * This state comes from the default condition without touching the player or focus; with an
     * audible volume the defaults give PLAY.
     */
    private var playState = calculatePlayState(playbackCondition)
    private var audioFocusRequested = false

    /**
     * VolumeChangeListeners calls this with whether the volume is audible; false moves the state
     * to NOT_PLAY.
     */
    private val volumeListener: (Boolean) -> Unit = {
        playbackCondition = playbackCondition.copy(shouldPlayByVolume = it)
    }

    /**
     * Registered here and removed in onCleared, because the listener lambda refers to this
     * ViewModel's condition.
     */
    init {
        VolumeChangeListeners.addListener(volumeListener)
    }

    private val _volumeFlow = MutableStateFlow(true)
    val volumeFlow: StateFlow<Boolean> = _volumeFlow.asStateFlow()

    private val _dubbingDurationFlow = MutableStateFlow(0L)
    val dubbingDurationFlow: StateFlow<Long> = _dubbingDurationFlow.asStateFlow()

    private val _showToastFlow = MutableSharedFlow<Unit>()
    private val showToastFlow: SharedFlow<Unit> = _showToastFlow.asSharedFlow()

    /**
     * [story] and [fromPageName] are what the voice-play report names: the shown story and the
     * page it is shown on.
     */
    fun onStoryChanged(storyId: String, currentPage: StoryPage? = null, story: StoryFeedItem? = null, fromPageName: String? = null) {
        // The report fields are updated whenever a story is passed, even when the id is unchanged,
        // so a same-id call can still refresh them.
        if (story != null) {
            currentStory = story
            currentUserId = fromPageName
            activeStoryId = storyId
        }
        if (storyId == currentStoryId) {
            LogUtils.debug(TAG, "onStoryChanged: same story id=$storyId, skip")
            return
        }
        currentStoryId = storyId
        LogUtils.debug(TAG, "onStoryChanged: storyId=$storyId")
        // The reset stops onPageChanged from skipping a new story's page that shares the previous
        // index, for example page 0 of both stories.
        currentPageIndex = -1
        onPageChanged(currentPage)
    }

    fun setInterceptBySetting(value: Boolean) {
        playbackCondition = playbackCondition.copy(interceptBySetting = value)
    }

    fun stopCurrentPlayback(reason: String) {
        val lastStoryId = currentStoryId
        val lastPageIndex = currentPageIndex
        val lastPlayState = playState
        logD("stopCurrentPlayback: reason=$reason, lastStoryId=$lastStoryId, lastPageIndex=$lastPageIndex, playState=$lastPlayState", TAG)
        // Clearing the progress flag first pauses the player and releases focus if it was playing;
        // stop then resets the sequence.
        playbackCondition = playbackCondition.copy(isProgressRunning = false)
        dubbingPlayer.stop()
        _dubbingDurationFlow.value = 0L
        _volumeFlow.value = true
        // With every id cleared, the report hook returns early, and the next onStoryChanged goes
        // ahead for any id.
        currentStoryId = null
        currentPageIndex = -1
        currentStory = null
        currentUserId = null
        activeStoryId = null
    }

    fun onPageChanged(storyPage: StoryPage?) {
        if (storyPage == null) {
            LogUtils.debug(TAG, "onPageChanged: null page, clear dubbing sequence")
            currentPageIndex = -1
            _dubbingDurationFlow.value = 0L
            dubbingPlayer.playSequence(emptyList())
            return
        }
        // A repeated index is skipped so page callbacks do not restart the sequence; an index of
        // -1 forces a reload.
        if (storyPage.index == currentPageIndex) {
            LogUtils.debug(TAG, "onPageChanged: same page index=${storyPage.index}, skip")
            return
        }
        currentPageIndex = storyPage.index

        // Under NOT_PLAY the page gets an empty sequence. Under PAUSE the dialogues are still
        // queued, so a later resume can play them.
        val dubbings = if (playState == PlaybackState.NOT_PLAY) {
            emptyList()
        } else {
            storyPage.dialogues
        }
        // The duration follows what is queued: under NOT_PLAY a page with three dialogues reports
        // 0.
        val totalDubbingDuration = if (dubbings.isNotEmpty()) {
            storyPage.totalDubbingDurationMs
        } else {
            0L
        }
        LogUtils.debug(TAG, "onPageChanged: index=${storyPage.index}, playState=$playState, dialogues=${dubbings.size}/${storyPage.dialogues.size}, duration=$totalDubbingDuration")

        _dubbingDurationFlow.value = totalDubbingDuration
        dubbingPlayer.playSequence(dubbings)
    }

    fun onProgressRunningChanged(value: Boolean) {
        LogUtils.debug(TAG, "onProgressRunningChanged: isRunning=$value")
        playbackCondition = playbackCondition.copy(isProgressRunning = value)
    }

    /**
     * Unregisters the volume listener, releases the player and gives back audio focus if it is
     * still held.
     */
    override fun onCleared() {
        VolumeChangeListeners.removeListener(volumeListener)
        dubbingPlayer.release()

        if (audioFocusRequested) {
            AudioFocusCoordinator.release()
            audioFocusRequested = false
        }
    }

    companion object {
        private const val TAG = "DubbingPlaybackViewModel"

        /**
         * All three gates must pass (no preview intercept, no setting intercept, audible volume),
         * or the result is NOT_PLAY. Then running progress gives PLAY and stopped progress gives
         * PAUSE; for example, volume on, setting off and progress stopped gives PAUSE.
         */
        private fun calculatePlayState(playbackCondition: PlaybackCondition): PlaybackState {
            return if (!playbackCondition.interceptByPreview && !playbackCondition.interceptBySetting && playbackCondition.shouldPlayByVolume) {
                if (playbackCondition.isProgressRunning) {
                    PlaybackState.PLAY
                } else {
                    PlaybackState.PAUSE
                }
            } else {
                PlaybackState.NOT_PLAY
            }
        }
    }
}
