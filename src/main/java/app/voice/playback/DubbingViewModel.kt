/*
 * Holds the dubbing panel state and publishes it through one StateFlow. Server data comes in
 * through updateDubbingInfo, which merges it with the voices the user picked by hand and kept in
 * voiceCache. Selection and rename calls then edit both the UI state and the stored DubbingInfo.
 * Switching dubbing on or off changes the UI first, then tells projectConfig, then saves in
 * viewModelScope, and rolls everything back if the save is refused. A non-empty musicParam asks
 * for a sample to play; most actions clear it.
 */
package app.voice.playback

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.zendario.DubbingEnabledUseCase
import app.zendario.DubbingToggleUseCase
import app.toast.ToastUtils2
import app.pellavo.AudioPlayer
import zendario.audio.AudioProjectContext
import zendario.audio.VoiceSelectionRegistry
import analytics.AppLogEventBuilder
import app.event2.AppEvents
import app.event2.VoiceEvent
import app.event2.WindowEvent
import app.dubbing.DubbingFeatureFlags
import jies.MusicParam
import com.callelor.moment.common.bean.dubbing.DubbingCharacter
import com.callelor.moment.common.bean.dubbing.DubbingInfo
import com.callelor.moment.common.bean.dubbing.VoiceItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet

class DubbingViewModel : ViewModel() {

    companion object {
        private const val PLAYER_TAG = "VoicePlayer"
        const val AUDIO_CACHE_DIR = "voice_cache"
        const val MAX_CACHE_COUNT = 100

        /**
         * Lives in the companion, so every instance of this view model shares one player, built on
         * first use.
         */
        val voicePlayer: AudioPlayer by lazy {
            AudioPlayer(
                audioCacheDir = AUDIO_CACHE_DIR,
                cacheLimit = MAX_CACHE_COUNT,
                tag = PLAYER_TAG
            )
        }
    }

    /**
     * Gives the project id and the analytics base map; while it is null, saves send an empty id
     * and events carry no base map.
     */
    var projectInfo: AudioProjectContext? = null

    var projectConfig: ((Boolean) -> Unit)? = null

    /**
     * Last DubbingInfo passed to updateDubbingInfo, later edited by renames and switch changes;
     * its voices are the server's, used to spot a manual choice that undoes itself.
     */
    private var dubbingInfo: DubbingInfo? = null

    private val uiState: MutableStateFlow<DubbingCharacterUiState> = MutableStateFlow(DubbingCharacterUiState())
    val uiStateFlow: StateFlow<DubbingCharacterUiState> = uiState.asStateFlow()
    private val isLoading: MutableStateFlow<Boolean> = MutableStateFlow(false)

    private val isPlaying: MutableStateFlow<Boolean> = MutableStateFlow(false)

    private val isSaving: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * Sample flag, set true by VoiceStateCollector when the window regains focus and false by
     * PlaybackStateCollector on the Home key.
     */
    internal val isRecording: MutableStateFlow<Boolean> = MutableStateFlow(false)

    private var version = 0

    internal var voiceJob: Job? = null

    internal var playbackJob: Job? = null

    private var collectionJob: Job? = null
    private var refreshJob: Job? = null

    private val toggleDubbingUseCase: DubbingEnabledUseCase by lazy {
        DubbingEnabledUseCase()
    }

    // 用户手动选择的音色缓存（角色名 -> 音色）
    internal val voiceCache = VoiceSelectionRegistry()

    init {
        collectionJob?.cancel()
        collectionJob = viewModelScope.launch {
            // Each VoiceRenamed event goes to a VoiceNameCollector built on this view model, for
            // as long as viewModelScope lives.
            AppEvents.events.filterIsInstance<VoiceEvent.VoiceRenamed>().collect(VoiceNameCollector(this@DubbingViewModel))
        }
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            val list = dubbingInfo?.characters.orEmpty()
            // Fills the list from dubbingInfo only while the state has no characters, so a list
            // already present is kept.
            uiState.updateAndGet {
                if (it.characters.isNotEmpty()) {
                    return@updateAndGet it
                }
                it.copy(
                    characters = list
                )
            }
        }
    }

    private fun buildAudioCreatorBaseMap() = projectInfo?.creatorBaseMap ?: emptyMap()

    private fun getResolvedProjectId(): String = projectInfo?.projectId ?: ""

    /**
     * Every character using this voice is renamed, the selected one too. dubbingInfo renames the
     * voice in its own list, which holds no manual voice choices.
     */
    fun updateVoiceName(voiceId: String, voiceName: String) {
        // Matches by voice id, so every character sharing that voice is renamed.
        val characters = uiState.value.characters.map { character ->
            val voice = character.voice
            if (voice?.voiceId == voiceId) {
                character.copy(voice = voice.copy(name = voiceName))
            } else {
                character
            }
        }
        uiState.update {
            // selectedCharacter is a separate copy, not an entry of the list, so it needs its own
            // rename.
            val selected = it.selectedCharacter?.let { selectedCharacter ->
                val voice = selectedCharacter.voice
                if (voice?.voiceId == voiceId) {
                    selectedCharacter.copy(voice = voice.copy(name = voiceName))
                } else {
                    selectedCharacter
                }
            }
            it.copy(
                characters = characters,
                selectedCharacter = selected
            )
        }
        dubbingInfo = dubbingInfo?.let { info ->
            info.copy(characters = info.characters?.map { character ->
                val voice = character.voice
                if (voice?.voiceId == voiceId) character.copy(voice = voice.copy(name = voiceName)) else character
            })
        }
    }

    fun updateCharacterVoice(
        character: DubbingCharacter,
        newVoice: VoiceItem,
        notifyService: Boolean = false
    ) {
        // 1. 缓存
        val originCharacter = dubbingInfo?.characters?.find { it.name == character.name }
        // The original voice is looked up in dubbingInfo by character name; with no match it is
        // null, so any choice is recorded.
        val originVoiceId = originCharacter?.voice?.voiceId
        val name = character.name
        val vid = newVoice.voiceId
        if (!name.isNullOrBlank() && !vid.isNullOrBlank()) {
            // Picking the server's own voice removes the manual entry; any other voice is stored
            // with a rising revision. Example: the server gives A voice v1, picking v2 stores A ->
            // (v2, n+1), and picking v1 again removes A.
            if (vid == originVoiceId) {
                voiceCache.selections.remove(name)
            } else {
                val revision = ++voiceCache.revisionCounter
                voiceCache.selections[name] = VoiceSelectionRegistry.Selection(vid, revision)
            }
        }
        // 2. UI
        val updatedCharacter = character.copy(voice = newVoice)
        // Every character with this name is replaced, and so is the selection if its name matches;
        // with notifyService the new voice's sample starts, otherwise the current sample is kept.
        uiState.update {
            it.copy(
                characters = it.characters.map { char ->
                    if (char.name == character.name) updatedCharacter else char
                },
                selectedCharacter = if (it.selectedCharacter?.name == character.name) updatedCharacter else it.selectedCharacter,
                musicParam = if (notifyService) MusicParam(
                    loop = false,
                    url = newVoice.audioSampleUrl ?: "",
                    speed = DubbingFeatureFlags.playRate
                ) else it.musicParam
            )
        }
    }

    fun getDubbingInfo(): DubbingInfo? = dubbingInfo

    /** Sets the sample flag again each time the window regains focus; runs until cancelled. */
    internal suspend fun VoiceStateCollector() {
        AppEvents.events.filterIsInstance<WindowEvent.WindowFocusChanged>().collect { event ->
            if (event.hasFocus) isRecording.value = true
        }
    }

    /** Clears the sample flag when the Home key is pressed; runs until cancelled. */
    internal suspend fun PlaybackStateCollector() {
        AppEvents.events.filterIsInstance<WindowEvent.HomeKeyPressed>().collect {
            isRecording.value = false
        }
    }

    /**
     * Selects [character] and starts its voice sample. Selecting while dubbing is off turns
     * dubbing on and hands the new value to [projectConfig].
     */
    fun onItemSelected(character: DubbingCharacter) {
        // Read before the update, because the update always sets dubbingEnabled to true.
        val wasEnabled = uiState.value.dubbingEnabled
        uiState.update {
            it.copy(
                dubbingEnabled = true,
                selectedCharacter = character,
                musicParam = MusicParam(
                    loop = false,
                    url = character.voice?.audioSampleUrl.orEmpty(),
                    speed = DubbingFeatureFlags.playRate
                )
            )
        }
        // Only a change from off to on is reported and saved; selecting while dubbing is on
        // changes only the selection and the sample.
        if (!wasEnabled) {
            dubbingInfo = dubbingInfo?.copy(dubbingEnabled = true)
            projectConfig?.invoke(true)
            saveDubbingEnabled(true)
        }
    }

    fun setSaving(isSaving: Boolean) {
        // Starting a save stops the sample; ending one does not restart it. setPlaying and
        // setLoading follow the same rule.
        if (isSaving) {
            this.uiState.update {
                it.copy(
                    musicParam = MusicParam.empty
                )
            }
        }
        this.isSaving.update { isSaving }
    }

    fun setPlaying(isPlaying: Boolean) {
        if (isPlaying) {
            this.uiState.update {
                it.copy(
                    musicParam = MusicParam.empty
                )
            }
        }
        this.isPlaying.update { isPlaying }
    }

    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            this.uiState.update {
                it.copy(
                    musicParam = MusicParam.empty
                )
            }
        }
        this.isLoading.update { isLoading }
    }

    /** Stops the voice sample; selection and tab stay as they are. */
    fun stopSamplePlayback() {
        uiState.update { it.copy(musicParam = MusicParam.empty) }
    }

    fun updateSamplePlayback(isCurSelectedTab: Boolean) {
        this.uiState.updateAndGet {
            it.copy(
                isCurSelectedTab = isCurSelectedTab,
                musicParam = if (isCurSelectedTab && it.dubbingEnabled) {
                    MusicParam(
                        loop = false,
                        url = it.selectedCharacter?.voice?.audioSampleUrl ?: "",
                        speed = DubbingFeatureFlags.playRate
                    )
                } else {
                    MusicParam.empty
                }
            )
        }
        if (isCurSelectedTab) {
            // Logged each time the tab becomes selected, with the voice id list from dubbingInfo
            // or an empty string.
            AppLogEventBuilder.newEvent("music_panel_show", "tab_name", "voice").apply {
                projectInfo?.creatorBaseMap?.takeIf { it.isNotEmpty() }?.let { putAll(it) }
                putString("voice_id_list", dubbingInfo?.voiceIdList ?: "")
            }.report()
        }
    }

    fun clearVoiceCache() {
        // Clearing every manual choice and reapplying dubbingInfo gives each character its server
        // voice again; with no dubbingInfo only the cache is cleared.
        voiceCache.selections.clear()
        dubbingInfo?.let { updateDubbingInfo(it) }
    }

    /** Switches dubbing on or off for the project and hands the new value to [projectConfig]. */
    fun toggleDubbingEnabled() {
        val enabled = !uiState.value.dubbingEnabled
        // The UI changes before the save result is known; turning dubbing off also stops the
        // sample, while turning it on keeps the current musicParam.
        uiState.update { it.copy(dubbingEnabled = enabled, musicParam = if (enabled) it.musicParam else MusicParam.empty) }
        trackPanelClick(if (enabled) "enable_dubbing" else "disable_dubbing")
        projectConfig?.invoke(enabled)
        saveDubbingEnabled(enabled)
    }

    /** Sends the switch for the project; a refused request puts the switch back and stops the sample. */
    private fun saveDubbingEnabled(enabled: Boolean) {
        viewModelScope.launch {
            // On success only dubbingInfo takes the server's value; the UI keeps what the caller
            // already set.
            when (val result = DubbingToggleUseCase(getResolvedProjectId(), enabled, toggleDubbingUseCase).toggle()) {
                is DubbingEnabledUseCase.DubbingEnabledResult.Success ->
                    dubbingInfo = dubbingInfo?.copy(dubbingEnabled = result.dubbingEnabled)
                is DubbingEnabledUseCase.DubbingEnabledResult.Failed -> {
                    // The rollback uses !enabled, the value before this request, in the UI, in
                    // dubbingInfo and in projectConfig, then shows the refusal message. Example:
                    // turning dubbing on fails, so the panel shows it off, the sample stops and
                    // projectConfig gets false.
                    uiState.update { it.copy(dubbingEnabled = !enabled, musicParam = MusicParam.empty) }
                    dubbingInfo = dubbingInfo?.copy(dubbingEnabled = !enabled)
                    projectConfig?.invoke(!enabled)
                    ToastUtils2.shortToast(result.message)
                }
            }
        }
    }

    fun trackPanelClick(clickName: String, character: DubbingCharacter? = null) {
        // The base map is added only when it is not empty; a given character adds its name and
        // voice id, each empty when null.
        AppLogEventBuilder.newEvent("music_panel_click", "tab_name", "voice").apply {
            putString("click_name", clickName)
            projectInfo?.creatorBaseMap?.takeIf { it.isNotEmpty() }?.let { putAll(it) }
            character?.let {
                putString("character_name", it.name ?: "")
                putString("voice_id", it.voice?.voiceId ?: "")
            }
        }.report()
    }

    fun updateDubbingInfo(dubbingInfo: DubbingInfo) {
        val currentCharacters = uiState.value.characters
        val cachedVoiceIds = voiceCache.selections.keys
        // Keys of voiceCache are character names. A character with a manual voice keeps its
        // current UI entry if one with that name exists. Example: the cache holds A, the server
        // sends A(v1) and B(v2), and the UI has A(v3), so the result is A(v3), B(v2).
        val updatedCharacters = dubbingInfo.characters.orEmpty().map { characterWithVoice ->
            val characterName = characterWithVoice.name
            if (characterName in cachedVoiceIds) {
                val currentCharacter = currentCharacters.find { it.name == characterName }
                currentCharacter ?: characterWithVoice
            } else {
                characterWithVoice
            }
        }
        this.dubbingInfo = dubbingInfo
        // modCount changes on every call, so the new state never equals the old one and StateFlow,
        // which skips equal values, still emits.
        version++
        this.uiState.update { state ->
            val newEnabled = dubbingInfo.dubbingEnabled ?: state.dubbingEnabled
            // Keeps the selection by name if it is still present, else takes the first
            // non-narrator (a null isNarrator counts as one), else the first character, else null.
            // Example: the old selection Ann is gone and the list is Narrator(isNarrator true),
            // Bob, so Bob is selected.
            val selectedCharacter = updatedCharacters.find { it.name == state.selectedCharacter?.name }
                ?: updatedCharacters.find { it.isNarrator != true }
                ?: updatedCharacters.firstOrNull()
            // Every refresh stops the sample, and a null dubbingEnabled from the server keeps the
            // current switch.
            state.copy(
                characters = updatedCharacters,
                dubbingEnabled = newEnabled,
                selectedCharacter = selectedCharacter,
                musicParam = MusicParam.empty,
                modCount = version
            )
        }
    }
}
