package app.dubbing3

import zendario.audio.AudioProjectContext
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dubbing.DubbingFeatureFlags
import app.pellavo.AudioPlayer
import app.util2.StringResources

import com.callelor.moment.common.bean.dubbing.DubbingCharacter
import com.callelor.moment.common.bean.dubbing.VoiceItem
import com.callelor.moment.common.bean.dubbing.VoiceTabInfo
import com.callelor.moment.home.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import jies.MusicParam
import app.dubbing.voicepage.VoicePageInitParam
import analytics.AppLogEventBuilder
import app.config.ConfigManager

class VoiceTrialViewModel : ViewModel() {

    private val uiStateFlow = MutableStateFlow(VoiceUiState(DEFAULT_TAB_LIST))
    val uiState = uiStateFlow.asStateFlow()

    /**
     * The single extra buffer slot holds one event without suspending the emitter while
     * subscribers are busy.
     */
    internal val eventFlow = MutableSharedFlow<Any>(
        extraBufferCapacity = 1,
    )
    val sharedEventFlow = eventFlow.asSharedFlow()

    val isPlayingFlow = MutableStateFlow(false)
    val interceptFlow = MutableStateFlow(false)

    private var loadJob: Job? = null
    private var playJob: Job? = null
    private var uiSyncJob: Job? = null

    var character: DubbingCharacter? = null
    var onVoiceSelected: ((DubbingCharacter, VoiceItem) -> Unit)? = null
    var playbackResult: AudioProjectContext? = null

    /**
     * Empty when there is no playback result yet.
     */
    val playbackMap: Map<String, Any>
        get() = playbackResult?.creatorBaseMap ?: emptyMap()

    init {
        // Tab loading runs on the IO dispatcher, away from the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            loadVoiceTabs()
        }

        uiSyncJob?.cancel()
        uiSyncJob = viewModelScope.launch {
            // Any of the three flows emitting re-decides between playing and pausing the trial
            // sample.
            combine(uiStateFlow, isPlayingFlow, interceptFlow, ::voiceTrialPlaybackCondition)
                .collect(VoiceTrialEmitter)
        }

        // A voice cloned for the bound character becomes the selected voice.
        viewModelScope.launch { CharacterFlowCollectLambda(this@VoiceTrialViewModel)() }
    }

    /**
     * Reads the tab list from the "dubbing" config; a missing or empty list keeps the default
     * tabs. Entries without a value are dropped.
     */
    private fun loadVoiceTabs() {
        val configTabs = (ConfigManager.getConfigValue("dubbing", TABS_KEY) as? List<*>)
            ?.mapNotNull { entry ->
                val tab = entry as? Map<*, *> ?: return@mapNotNull null
                val value = tab["value"] as? String ?: return@mapNotNull null
                VoiceTabInfo(tab["name"] as? String, value)
            }
            .orEmpty()
        if (configTabs.isEmpty()) return
        uiStateFlow.update { state ->
            state.copy(
                tabInfoList = configTabs,
                initialTabIndex = calculateInitialTabIndex(configTabs, state.curSelectedVoice),
            )
        }
    }

    /**
     * Binds the panel to [character] and its project, and opens the tab of the character's
     * current voice.
     */
    fun onVoiceSelected(character: DubbingCharacter, projectContext: AudioProjectContext?) {
        this.character = character
        playbackResult = projectContext
        val voice = character.voice
        uiStateFlow.update { state ->
            state.copy(
                curSelectedVoice = voice,
                initialTabIndex = calculateInitialTabIndex(state.tabInfoList, voice),
            )
        }
    }

    /** The panel's current tab; the trial sample stops when the tab changes. */
    fun onPageChanged(page: Int) {
        if (currentPage == page) return
        currentPage = page
        voiceTrialPlayer.stop(uiStateFlow.value.musicParam)
    }

    /** Reports a tab click with the character and the project's tracking fields. */
    fun onTabClick(tab: VoiceTabInfo) {
        AppLogEventBuilder.newEvent("voice_selection_panel_click", "click_name", "tab").apply {
            putString("tab_name", tab.value ?: "")
            putString("character_name", character?.name ?: "")
            if (playbackMap.isNotEmpty()) putAll(playbackMap)
        }.report()
    }

    /**
     * Plays the trial sample of [voiceItem] from the page of [param]; a panel not yet bound takes
     * the page's character.
     */
    fun performTrial(voiceItem: VoiceItem, param: VoicePageInitParam) {
        if (character == null) {
            character = param.character
        }
        selectVoice(voiceItem)
    }

    /** The trial sample may play while the panel is resumed. */
    fun startPlayback() {
        isPlayingFlow.value = true
    }

    fun stopPlayback() {
        isPlayingFlow.value = false
    }

    /** While clone voice is open, the trial sample is held back. */
    fun setInterceptFlow(intercept: Boolean) {
        interceptFlow.value = intercept
    }

    private var currentPage = -1

    // Cloned voices open on the "my" tab, all others on "recommend".
    private fun calculateInitialTabIndex(tabInfoList: List<VoiceTabInfo>, voice: VoiceItem?): Int {
        val tabValue = if (voice?.isCloned == true) "my" else "recommend"
        // A negative index is clamped to 0, so a missing tab falls back to the first one.
        return tabInfoList.indexOfFirst { it.value == tabValue }.coerceAtLeast(0)
    }

    /**
     * The sample URL falls back to empty when it is absent, and playback uses the configured play
     * rate. The callback fires only when a character is set.
     */
    fun selectVoice(item: VoiceItem) {
        uiStateFlow.update { state ->
            state.copy(
                curSelectedVoice = item,
                musicParam = MusicParam(
                    false,
                    url = item.audioSampleUrl ?: "",
                    speed = DubbingFeatureFlags.playRate,
                ),
            )
        }
        character?.let { activeCharacter ->
            onVoiceSelected?.invoke(activeCharacter, item)
        }
    }

    companion object {
        private const val PLAYER_TAG = "VoiceTrialPlayer"
        private const val TABS_KEY = "tabs"

        val DEFAULT_TAB_LIST = listOf(
            VoiceTabInfo(StringResources.getString(R.string.home_ai_voice_recommend), "recommend"),
            VoiceTabInfo(StringResources.getString(R.string.home_voice_my_tab), "my"),
        )

        /**
         * Created on first access and shared by every instance of this view model.
         */
        val voiceTrialPlayer by lazy { AudioPlayer("voice_cache", 100, PLAYER_TAG) }

        fun isMyTab(tab: VoiceTabInfo) = tab.value == "my"
    }
}
