/*
 * Holds the state of an audio settings panel with dubbing and music tabs, and exposes four
 * read-only state flows backed by internal mutable ones. The music list and dubbing view models
 * are created lazily and are given the current project context, which setGlobalChatProjectContext
 * replaces and pushes into whichever of them already exists. Voice changes move from the dubbing
 * view model's voice cache through onAudioSettingsConfirmed, which raises a confirm overlay, to
 * confirmVoiceChanges, which submits them with SwitchVoiceUseCase in viewModelScope. A revision
 * counter lets cancel, a project switch and account invalidation discard a result still in flight,
 * and the last unsucceeded voice map is kept for retryVoiceChanges.
 */
package zendario.audio

import androidx.compose.foundation.lazy.LazyListState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.AccountHelper
import app.zendario.CloneAudioTextFetcher
import app.zendario.SwitchVoiceUseCase
import app.zendario.SwitchVoiceUseCase.SwitchVoiceResult
import app.dubbing.DubbingFeatureFlags
import app.fenbelix.FenbeLixViewModel
import app.model.ItemType
import app.model.MusicListInitParam
import app.music2.MusicListViewModel
import app.voice.playback.DubbingViewModel
import com.callelor.moment.common.bean.audio.MusicInfo
import com.callelor.moment.common.bean.dubbing.DubbingCharacter
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AudioSettingsViewModel : ViewModel() {
    /**
     * Null until setGlobalChatProjectContext runs. While it is null, getProjectId gives an empty
     * string, so loadProjectMusicList does nothing.
     */
    var projectContext: AudioProjectContext? = null
        private set
    private val switchVoiceUseCase by lazy { SwitchVoiceUseCase() }
    internal val getCloneAudioTextUseCase by lazy { CloneAudioTextFetcher() }
    /**
     * Kept as a Lazy object so isInitialized can be checked without creating the view model. Its
     * music-loaded callback forwards isReset and the extra value to onMusicSelected.
     */
    private val _musicListViewModelLazy = lazy {
        MusicListViewModel().apply {
            trackExtras = projectContext
            onMusicLoaded = { _, isReset, extra ->
                onMusicSelected?.invoke(isReset, extra)
            }
        }
    }
    val musicListViewModel: MusicListViewModel by _musicListViewModelLazy

    /**
     * Created the same way as the music list view model, with the project context current at
     * creation time. Later contexts are pushed in by setGlobalChatProjectContext.
     */
    private val _dubbingCharacterViewModelLazy = lazy {
        DubbingViewModel().apply {
            projectInfo = projectContext
            projectConfig = { _ ->
            }
        }
    }
    val dubbingCharacterViewModel: DubbingViewModel by _dubbingCharacterViewModelLazy

    internal val mutableAudioSettingsState = MutableStateFlow(AudioSettingUiState())
    val audioSettingsStateFlow: StateFlow<AudioSettingUiState> = mutableAudioSettingsState.asStateFlow()

    internal val mutableVoiceContentState = MutableStateFlow(VoiceContentUiState())
    val voiceContentStateFlow: StateFlow<VoiceContentUiState> = mutableVoiceContentState.asStateFlow()

    internal val _selectCharacterState = MutableStateFlow(SelectCharacterUiState())
    val selectCharacterStateFlow: StateFlow<SelectCharacterUiState> = _selectCharacterState.asStateFlow()

    internal val mutableCloneAudioState = MutableStateFlow(CloneAudioUiState())
    val cloneAudioStateFlow: StateFlow<CloneAudioUiState> = mutableCloneAudioState.asStateFlow()

    var onMusicSelected: ((Boolean?, MusicInfo?) -> Unit)? = null

    /** Called once the server has taken the changed voices; the new dubbing is in the dubbing view model. */
    var onDubbingSaved: (() -> Unit)? = null

    /**
     * Rebuilds the tab list from the two switches and the feature flags, and tries to keep the
     * selected tab on the same audio kind.
     */
    fun configureAvailableAudioSettings(
        dubbingEnabled: Boolean = true,
        musicEnabled: Boolean = true
    ) {
        val availableTabs = buildAudioSettingTabInfoList(
            dubbingEnabled = dubbingEnabled,
            musicEnabled = musicEnabled
        )
        mutableAudioSettingsState.update { currentState ->
            if (currentState.tabInfoList == availableTabs) {
                currentState
            } else {
                // Example: the tabs are [DUBBING, MUSIC] and selectedIndex is 1, so MUSIC is
                // selected. With new tabs [MUSIC], the index becomes 0. If MUSIC is removed, or
                // the old index is out of range, indexOf gives -1 or getOrNull gives null, so the
                // index falls back to 0.
                val selectedAudioType = currentState.tabInfoList.getOrNull(currentState.selectedIndex)
                val selectedIndex = selectedAudioType
                    ?.let(availableTabs::indexOf)
                    ?.takeIf { index -> index >= 0 }
                    ?: 0
                currentState.copy(
                    tabInfoList = availableTabs,
                    selectedIndex = selectedIndex
                )
            }
        }
    }

    /**
     * The voice map of the latest submission that has not succeeded yet. A failure keeps it for
     * retry. Success, cancel, a project switch or account invalidation clears it.
     */
    private var pendingVoiceMap: Map<String, String>? = null
    /**
     * Bumped by each submit, cancel and drop. A launched submission applies its result only if the
     * revision it captured still equals this value.
     */
    private var requestRevision: Long = 0

    /**
     * While this job is active, confirmVoiceChanges and retryVoiceChanges return without starting
     * a second submission.
     */
    private var submitJob: Job? = null

    var fenbeLixViewModel: FenbeLixViewModel? = null


    /**
     * Read once, when the view model is constructed.
     */
    internal val sessionId: String = AccountHelper.currentUserId()
    private var isAccountInvalidated: Boolean = false
    private val sessionListener = UserSwitchListener(this, 0)

    var listState: LazyListState? = null

    /**
     * The listener added here is removed in onCleared. The first tab list uses both switches as
     * true, so only the feature flags decide it.
     */
    init {
        AccountHelper.addResultListener(sessionListener)
        mutableAudioSettingsState.update { currentState ->
            currentState.copy(tabInfoList = buildAudioSettingTabInfoList())
        }
    }

    /**
     * Dubbing always comes before music. When both are off, the list is empty.
     */
    private fun buildAudioSettingTabInfoList(
        dubbingEnabled: Boolean = true,
        musicEnabled: Boolean = true
    ): List<AudioKind> = buildList {
        if (dubbingEnabled && DubbingFeatureFlags.isDubbingEnabled) {
            add(AudioKind.DUBBING)
        }
        if (musicEnabled && DubbingFeatureFlags.isMusicEnabled) {
            add(AudioKind.MUSIC)
        }
    }

    fun selectAudioSettingType(audioSettingType: AudioKind) {
        // The music list reloads even when MUSIC is not in the tab list.
        if (audioSettingType == AudioKind.MUSIC) {
            loadProjectMusicList()
        }
        // A kind missing from the tabs keeps the previous index, but the panel is still made
        // visible.
        val selectedIndex = mutableAudioSettingsState.value.tabInfoList
            .indexOf(audioSettingType)
            .takeIf { it >= 0 }
            ?: mutableAudioSettingsState.value.selectedIndex

        mutableAudioSettingsState.update { currentState ->
            currentState.copy(
                isVisible = true,
                selectedIndex = selectedIndex
            )
        }
    }

    /**
     * The pager settled on [page]. The music list reloads whenever its page is shown; an index
     * outside the tab list changes nothing.
     */
    fun onPageSelected(page: Int) {
        val kind = mutableAudioSettingsState.value.tabInfoList.getOrNull(page) ?: return
        if (kind == AudioKind.MUSIC) {
            loadProjectMusicList()
        }
        mutableAudioSettingsState.update { it.copy(selectedIndex = page) }
    }

    /**
     * Starts cloning a voice: with a chosen character its clone text is fetched at once, otherwise
     * the character picker is shown.
     */
    fun startCloneVoice(characters: List<DubbingCharacter>, selected: DubbingCharacter?) {
        // With no selected character and an empty list, nothing happens.
        if (selected != null) {
            selectCloneCharacter(selected)
        } else if (characters.isNotEmpty()) {
            _selectCharacterState.update { it.copy(showSelectCharacter = true) }
        }
    }

    /**
     * Hides the panel and clears the voice character, the clone text and the picker flag.
     * cloneCharacter and the loading flag are left as they are.
     */
    fun resetAudioSettings() {
        mutableAudioSettingsState.update { currentState ->
            currentState.copy(isVisible = false)
        }
        setVoiceContentCharacter(null)
        resetCloneAudioState()
        resetSelectCharacterState()
    }

    /**
     * Calling initProject creates the music list view model if it does not exist yet. A blank
     * project id returns before that.
     */
    internal fun loadProjectMusicList() {
        val projectId = getProjectId()
        if (projectId.isBlank()) {
            return
        }
        musicListViewModel.initProject(
            MusicListInitParam(
                initType = ItemType.TYPE_PROJECT,
                uniqueId = projectId
            )
        )
    }

    fun setGlobalChatProjectContext(
        projectId: String,
        localProjectId: String = "",
        creatorBaseMap: Map<String, Any> = emptyMap()
    ) {
        // Values from creatorBaseMap are stored as strings. project_id and local_project_id are
        // put last, so they replace keys of the same name, and they are added only when not blank.
        val formattedProjectId = projectId.trim()
        val nextContext = AudioProjectContext(
            projectId = formattedProjectId,
            creatorBaseMap = buildMap {
                creatorBaseMap.forEach { (key, value) -> put(key, value.toString()) }
                if (formattedProjectId.isNotBlank()) put("project_id", formattedProjectId)
                if (localProjectId.isNotBlank()) put("local_project_id", localProjectId)
            }
        )
        // Compares with ==, so an equal context changes nothing and keeps any pending voice
        // change.
        if (projectContext == nextContext) {
            return
        }

        // On the first call, projectContext is null, so null is compared with a String and the
        // drop always runs.
        if (projectContext?.projectId != nextContext.projectId) {
            // Switching projects drops pending voice requests and cached voice selections.
            dropPendingVoiceChange()
        }

        projectContext = nextContext
        // Only view models that already exist are updated, so setting a context never creates
        // them.
        if (_musicListViewModelLazy.isInitialized()) {
            musicListViewModel.trackExtras = nextContext
        }
        if (_dubbingCharacterViewModelLazy.isInitialized()) {
            dubbingCharacterViewModel.projectInfo = nextContext
        }
    }

    private fun getProjectId(): String {
        return projectContext?.projectId.orEmpty()
    }

    /**
     * Gives an empty map before any context is set.
     */
    fun getCreatorBaseMap(): Map<String, Any> = projectContext?.creatorBaseMap.orEmpty()

    fun setVoiceContentCharacter(character: DubbingCharacter?) {
        mutableVoiceContentState.update { currentState ->
            currentState.copy(
                voiceCharacter = character
            )
        }
    }

    fun selectCloneCharacter(character: DubbingCharacter?) {
        // While a fetch is running, later picks are ignored, including a different character.
        if (mutableCloneAudioState.value.isLoadingCloneAudioText) {
            return
        }
        mutableCloneAudioState.update { currentState ->
            currentState.copy(
                cloneCharacter = character,
                isLoadingCloneAudioText = true
            )
        }
        viewModelScope.launch {
            // Any result other than Success leaves the text null, but the loading flag is still
            // cleared.
            val textData = (getCloneAudioTextUseCase.requestCloneAudioText()
                as? CloneAudioTextFetcher.CloneAudioTextResult.Success)?.data
            mutableCloneAudioState.update { currentState ->
                currentState.copy(
                    cloneAudioTextData = textData,
                    isLoadingCloneAudioText = false
                )
            }
        }
    }

    /** Loads the recommended text the user reads aloud for a voice clone. */
    fun getRecommendTexts(languageCode: String) {
        viewModelScope.launch { CloneAudioTextLoader(this@AudioSettingsViewModel).load() }
    }

    /** Stops the voice sample being read aloud, so it does not play over recording. */
    fun stopReadingAiText() {
        // The guard avoids creating the dubbing view model just to stop playback.
        if (_dubbingCharacterViewModelLazy.isInitialized()) {
            dubbingCharacterViewModel.stopSamplePlayback()
        }
    }

    fun resetCloneAudioState() {
        mutableCloneAudioState.update { currentState ->
            currentState.copy(
                cloneAudioTextData = null
            )
        }
    }

    fun resetSelectCharacterState() {
        _selectCharacterState.update { currentState ->
            currentState.copy(
                showSelectCharacter = false
            )
        }
    }

    /**
     * Reading dubbingCharacterViewModel here creates it if needed. With dubbing off, the
     * selections are discarded. With no selections, the overlay stays hidden.
     */
    fun onAudioSettingsConfirmed() {
        if (!dubbingCharacterViewModel.uiStateFlow.value.dubbingEnabled) {
            dubbingCharacterViewModel.clearVoiceCache()
            return
        }
        val selectedVoiceIds = dubbingCharacterViewModel.voiceCache.getVoiceIds()
        if (selectedVoiceIds.isNotEmpty()) {
            mutableAudioSettingsState.update { currentState ->
                currentState.copy(showDubbingChangConfirmOverlay = true)
            }
        }
    }

    /**
     * Example: the first submit sets revision 1. A cancel then moves requestRevision to 2, so when
     * result 1 arrives, the check 1 != 2 discards it.
     */
    private fun submitVoiceChanges(voiceMap: Map<String, String>, projectId: String) {
        val revision = requestRevision + 1
        requestRevision = revision
        pendingVoiceMap = voiceMap
        // The panel and overlay close at once, and the regenerate state shows loading until the
        // result is in.
        mutableAudioSettingsState.update { currentState ->
            currentState.copy(
                isVisible = false,
                showDubbingChangConfirmOverlay = false,
                regenerateState = LoadState.LOADING
            )
        }
        fenbeLixViewModel?.setSwipeHintVisible(true)
        submitJob = viewModelScope.launch {
            // The map is copied into a LinkedHashMap, so insertion order is kept and later changes
            // to voiceMap do not affect the request.
            val result = switchVoiceUseCase.switchVoice(projectId, LinkedHashMap(voiceMap))
            // A newer request or a project/account switch supersedes this one.
            if (revision != requestRevision) {
                return@launch
            }
            // Only the current request hides the swipe hint. Cancel and drop hide it themselves
            // when they supersede a request.
            fenbeLixViewModel?.setSwipeHintVisible(false)
            // The voices stay kept after a failure, so a retry can send them again.
            if (result is SwitchVoiceResult.Success) {
                pendingVoiceMap = null
                // The dubbing info is updated before onDubbingSaved runs.
                dubbingCharacterViewModel.updateDubbingInfo(result.dubbingInfo)
                onDubbingSaved?.invoke()
            }
            mutableAudioSettingsState.update {
                it.copy(regenerateState = if (result is SwitchVoiceResult.Success) LoadState.IDLE else LoadState.FAILED)
            }
        }
    }

    /** The user confirmed the voice change: the selected voices are sent for this project. */
    fun confirmVoiceChanges() {
        if (submitJob?.isActive == true) return
        val voiceMap = dubbingCharacterViewModel.voiceCache.getVoiceIds()
        // With nothing selected, the confirm overlay is only closed.
        if (voiceMap.isEmpty()) {
            mutableAudioSettingsState.update { it.copy(showDubbingChangConfirmOverlay = false) }
            return
        }
        submitVoiceChanges(voiceMap, getProjectId())
    }

    /** Sends the voices of the failed request again. */
    fun retryVoiceChanges() {
        if (submitJob?.isActive == true) return
        // After success or cancel, pendingVoiceMap is null, so there is nothing to retry.
        val voiceMap = pendingVoiceMap ?: return
        submitVoiceChanges(voiceMap, getProjectId())
    }

    /**
     * Drops the running or failed voice change: a result still on its way is ignored, and the
     * selected voices are cleared.
     */
    fun cancelVoiceChanges() {
        // The revision is bumped before the cancel, so a job that has already received its result
        // still fails the revision check. Unlike dropPendingVoiceChange, this clears the whole
        // voice cache and creates the dubbing view model if needed.
        requestRevision += 1
        submitJob?.cancel()
        submitJob = null
        pendingVoiceMap = null
        fenbeLixViewModel?.setSwipeHintVisible(false)
        dubbingCharacterViewModel.clearVoiceCache()
        mutableAudioSettingsState.update { it.copy(regenerateState = LoadState.IDLE) }
    }

    internal fun invalidateAccount() {
        // The flag is set, then pending work is dropped the same way as on a project switch.
        isAccountInvalidated = true
        dropPendingVoiceChange()
    }

    private fun dropPendingVoiceChange() {
        requestRevision += 1
        submitJob?.cancel()
        submitJob = null
        pendingVoiceMap = null
        fenbeLixViewModel?.setSwipeHintVisible(false)
        mutableAudioSettingsState.update { it.copy(regenerateState = LoadState.IDLE) }
        // Only the selections are cleared here, and only when the dubbing view model already
        // exists.
        if (_dubbingCharacterViewModelLazy.isInitialized()) {
            dubbingCharacterViewModel.voiceCache.selections.clear()
        }
    }

    override fun onCleared() {
        AccountHelper.removeResultListener(sessionListener)
    }

}
