/*
 * Holds a story's music selection and the flags that gate its playback, all as state flows.
 * applyStory fills the selection from a story when the music feature flag is on, while updateMusic
 * overwrites it from settings and marks the pick as pending. startPlayback sets the playback flag
 * and starts two app-event listeners, one clearing the flag on Home and one setting it on focus
 * gain; stopPlayback clears the flag and cancels both listeners. A shared audio player is created
 * lazily in the companion on first request.
 */
package app.music2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.MapSupplier
import app.dubbing.DubbingFeatureFlags
import app.event2.AppEvents
import app.pellavo.AudioPlayer
import app.fenbelix.FenbeLixViewModel
import app.event2.WindowEvent
import app.model2.StoryFeedItem
import com.callelor.moment.common.bean.audio.MusicInfo
import jies.MusicParam
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MusicViewModel : ViewModel() {

    // region 配置
    companion object {
        private const val TAG = "MusicViewModel"
        const val MAX_CACHE_COUNT = 200
        const val AUDIO_CACHE_DIR = "audio_cache"
        /**
         * Built once, on the first getSharedMusicPlayer call, and reused after that;
         * getMusicPlayer instead returns a fresh player with the same 200-entry cache on each
         * call.
         */
        @get:JvmName("lazyMusicPlayer")
        private val musicPlayer: AudioPlayer by lazy {
            getMusicPlayer()
        }

        fun getMusicPlayer(): AudioPlayer {
            return AudioPlayer(
                audioCacheDir = AUDIO_CACHE_DIR,
                cacheLimit = MAX_CACHE_COUNT,
                tag = PLAYER_TAG,
            )
        }

        fun getSharedMusicPlayer(): AudioPlayer {
            return musicPlayer
        }

        private const val PLAYER_TAG = "MusicPlayer"
    }
    // endregion

    var downloader: MapSupplier? = null

    /**
     * Replaced on each non-null observeStory call, with the previous job cancelled first.
     */
    var storyJob: Job? = null

    var playbackJob: Job? = null

    val uiStateFlow = MutableStateFlow(MusicUiState())
    val uiState: StateFlow<MusicUiState> = uiStateFlow.asStateFlow()

    val isTrialActive = MutableStateFlow(false)
    val isViewResumed = MutableStateFlow(false)
    val isPlaybackActive = MutableStateFlow(false)

    fun setViewResumed(isResumed: Boolean) {
        isViewResumed.update { isResumed }
    }

    /** Music is held while an image preview or an audio setting panel covers the story. */
    val interceptByPreview = MutableStateFlow(false)
    val interceptBySetting = MutableStateFlow(false)

    fun setInterceptByPreview(value: Boolean) {
        interceptByPreview.update { value }
    }

    fun setInterceptBySetting(value: Boolean) {
        interceptBySetting.update { value }
    }

    init {
        isPlaybackActive.asStateFlow()
        // Runs for the ViewModel's lifetime; viewModelScope cancels it when the ViewModel is
        // cleared.
        viewModelScope.launch {
            MusicEventLauncher(this@MusicViewModel)()
        }
    }

    /**
     * Clears the flag and cancels both listener jobs, so later Home or focus events no longer
     * touch it until startPlayback runs again.
     */
    fun stopPlayback() {
        isPlaybackActive.update { false }
        playbackJob?.cancel()
        playbackJob = null
        monitorJob?.cancel()
        monitorJob = null
    }

    fun startPlayback() {
        isPlaybackActive.update { true }
        // Cancelling the old jobs first keeps repeated calls from stacking duplicate collectors on
        // the event flow.
        playbackJob?.cancel()
        playbackJob = viewModelScope.launch {
            // Pressing Home switches playback off.
            AppEvents.events.filterIsInstance<WindowEvent.HomeKeyPressed>().collect {
                isPlaybackActive.update { false }
            }
        }
        monitorJob?.cancel()
        monitorJob = viewModelScope.launch {
            // Only gaining focus switches playback on; losing focus leaves the flag as it is.
            AppEvents.events.filterIsInstance<WindowEvent.WindowFocusChanged>().collect { event ->
                if (event.hasFocus) {
                    isPlaybackActive.update { true }
                }
            }
        }
    }

    // region 业务状态
    internal var isSelectionPending: Boolean = false

    fun observeStory(storyVm: FenbeLixViewModel?) {
        // A null story ViewModel leaves any existing observation running.
        if (storyVm == null) return
        storyJob?.cancel()
        storyJob = viewModelScope.launch {
            PerformMonitorCollectFlow(this@MusicViewModel, storyVm).start()
        }

    }

    fun applyStory(story: StoryFeedItem?) {
        // With the feature flag off, the call is ignored and the UI state is left untouched.
        if (DubbingFeatureFlags.isMusicEnabled) {
            isSelectionPending = false
            val music = story?.story?.music
            // A null story still enables music, with a null track and MusicParam.empty as the
            // param.
            val coface = story?.musicParam ?: MusicParam.empty
            uiStateFlow.update {
                it.copy(
                    isMusicEnable = true,
                    selectedMusic = music,
                    musicParam = coface,
                )
            }
        }
    }

    /**
     * Sets the music chosen in the audio settings: enabled flag, the picked track and its player
     * param, replacing what the story applied. Like a pick in the music panel, it counts as a user
     * selection for the music_play report.
     */
    fun updateMusic(enabled: Boolean?, music: MusicInfo?, musicParam: MusicParam) {
        // Marks a user pick; applyStory resets this to false.
        isSelectionPending = true
        uiStateFlow.update {
            it.copy(
                isMusicEnable = enabled,
                selectedMusic = music,
                musicParam = musicParam,
            )
        }
    }

    var isTrialPaused = false
    // endregion

    var monitorJob: Job? = null
}
