/*
 * Backs the background-music panel: it loads a project's music list, holds the panel's choice and
 * visibility in a single state flow, and reports panel analytics events. initProject must run
 * first, because it stores the project parameters that every load and every report reads, and it
 * starts the first load. Each load puts the selected music at the top of the list and saves the
 * loaded enabled/selected pair as the baseline that a discard restores. A collector started in
 * init combines the panel state with the trial flag and passes the result to the trial playback
 * sink. startTrial and stopTrial switch that flag, take or release audio focus, and run the trial
 * jobs.
 */
package app.music2

import app.dispatch.StringFormatter
import analytics.AppLogEventBuilder
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.zendario.GetMusicListUseCase
import app.zendario.MusicListResult
import app.zendario.UpdateMusicUseCase
import app.audio2.AudioFocusCoordinator
import lacp.LogUtils
import app.dubbing.DubbingFeatureFlags
import app.pellavo.AudioPlayer
import jies.MusicParam
import app.model.MusicListInitParam
import app.story.StoryFeedCardViewModel
import app.toast.ToastUtils2
import app.util2.StringResources
import zendario.audio.AudioProjectContext
import com.callelor.moment.common.bean.audio.MusicInfo
import com.callelor.moment.home.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update

/**
 * 音乐列表面板 ViewModel
 */
class MusicListViewModel : ViewModel() {

    /**
     * Stays null until initProject accepts a parameter, and is cleared when the project changes;
     * most reporting methods return early while it is null.
     */
    var projectInfo: MusicListInitParam? = null
    var trackExtras: AudioProjectContext? = null
    /**
     * The enabled flag and selected music from the last successful load or save;
     * onDismissConfirmed restores this pair when the user discards the panel's changes.
     */
    private var enabledAndSelected: Pair<Boolean?, MusicInfo?>? = null
    private val getMusicListUseCase: GetMusicListUseCase by lazy { GetMusicListUseCase() }
    /**
     * Starts at 1, is passed to each request, is replaced by the page the response returns, and
     * goes back to 1 when the project changes.
     */
    private var currentPage = 1
    /**
     * Set at the start of each load and cleared only by initProject, on a project change or an
     * error-page retry; while it is set, loadMusicList returns at once.
     */
    private var loadPending: Boolean = false
    internal val updateMusicUseCase: UpdateMusicUseCase by lazy { UpdateMusicUseCase() }
    private var initJob: Job? = null
    /**
     * Holds the load started by initProject, so that a project change can cancel it.
     */
    private var loadJob: Job? = null

    /**
     * 初始化项目信息
     * 1. 初始化类型或 uniqueId 发生变化时，重置缓存与页面状态；
     * 2. 尚未初始化时，保存参数并加载音乐列表；
     * 3. 已初始化且当前为错误页时，重新加载音乐列表。
     * @param initParam 音乐列表面板初始化参数
     */
    fun initProject(initParam: MusicListInitParam): Unit {
        // 1. 检查功能是否启用
        if (!DubbingFeatureFlags.isMusicEnabled) {
            return
        }

        // 2. 检查 uniqueId 是否为空
        if (initParam.uniqueId.isBlank()) {
            return
        }

        // 3. 初始化类型或 uniqueId 发生变化时重置缓存
        val existingParam = projectInfo
        // On the first call existingParam is null, so the uniqueId comparison already differs
        // (uniqueId is non-blank here) and the reset always runs.
        if (existingParam?.initType != initParam.initType || existingParam?.uniqueId != initParam.uniqueId) {
            projectInfo = null
            currentPage = 1
            // A load for the previous project that is still suspended, for example in its delay,
            // is cancelled before it can write that project's list into the fresh state.
            loadJob?.cancel()
            loadPending = false
            _uiState.update { MusicListUiState() }
        }

        // 4. 尚未初始化，需要加载
        if (projectInfo == null) {
            // The parameter is stored before the launch because loadMusicList reads projectId and
            // storyId from projectInfo.
            projectInfo = initParam
            loadJob = viewModelScope.launch { loadMusicList() }
            return
        }

        // 5. 当前为错误页，重新加载
        if (_uiState.value.isErrorPage) {
            // Without clearing the guard, the retry would return immediately, because the failed
            // load left loadPending set.
            loadPending = false
            loadJob = viewModelScope.launch { loadMusicList() }
        }
    }

    // UI 状态定义（外部不可变，内部可变）
    private val _uiState = MutableStateFlow(MusicListUiState())
    /**
     * The read-only view that the UI and the trial collector observe; all writes go through
     * _uiState.
     */
    val uiStateFlow: StateFlow<MusicListUiState> = _uiState.asStateFlow()

    /**
     * playJob and trialJob are replaced on each startTrial and cancelled by stopTrial, so at most
     * one of each runs.
     */
    private var playJob: Job? = null
    private var trialJob: Job? = null
    /**
     * Written by startTrial (true) and stopTrial (false), and combined with the panel state in
     * init.
     */
    @JvmField
    internal val _trialActive = MutableStateFlow(false)

    /** 音乐列表加载完成后回调，参数为初始化参数、是否启用音乐、选中的音乐 */
    var onMusicLoaded: ((MusicListInitParam?, Boolean?, MusicInfo?) -> Unit)? = null

    init {
        initJob?.cancel()
        // This runs once per ViewModel in viewModelScope, so it is cancelled when the ViewModel is
        // cleared.
        // Plays or pauses the trial track whenever the panel state or the trial flag changes.
        initJob = viewModelScope.launch {
            // A StateFlow always holds a value, so combine emits at once and then again on every
            // change to either the panel state or the trial flag.
            val toCondition = MusicTrialConditionMapper()
            combine(uiStateFlow, _trialActive) { state, active -> toCondition(state, active) }
                .collect(MusicTrialPlaybackSink)
        }
    }

    /**
     * 加载音乐列表数据
     *
     * 同一项目只加载一次，错误页时可重新加载。
     * 成功时更新列表、页码与选中音乐；失败时记录日志并展示错误页。
     */
    private suspend fun loadMusicList() {

        // 已发起加载则忽略请求（防重复加载）
        if (loadPending) {
            return
        }
        loadPending = true

        // 更新页面状态：加载中，非错误页
        _uiState.update { it.copy(isLoadingPage = true, isErrorPage = false) }

        // delay can be cancelled, so a cancelled loadJob stops here before the request is made.
        delay(50)

        val page = currentPage
        val result = getMusicListUseCase.execute(page, projectInfo?.projectId(), projectInfo?.storyId())
        when (result) {
            is MusicListResult.Success -> {
                val musicListData = result.data

                // This pair becomes the baseline that onDismissConfirmed restores.
                enabledAndSelected = musicListData.musicEnabled to musicListData.selectedMusic

                // 构建音乐列表：当前选中的音乐（如有）置顶 + 推荐列表
                val newMusicList = buildList {
                    // The selected music goes first; because distinctBy keeps the first item for
                    // each musicId, a selected A with recommendations [B, A, C] gives [A, B, C].
                    musicListData.selectedMusic?.let { add(it) }
                    musicListData.recommendMusicList?.let { addAll(it) }
                }
                // 更新当前页码
                currentPage = musicListData.page

                // 项目信息更新初始化音乐信息回调
                projectInfo?.takeIf { it.updateInitMusicInfo }?.let { projectInfo ->
                    onMusicLoaded?.invoke(
                        projectInfo, musicListData.musicEnabled, musicListData.selectedMusic
                    )
                }

                // The selection is written before the list, so the state briefly holds the new
                // selection with the old list.
                setSelectedMusic(musicListData.musicEnabled, musicListData.selectedMusic)

                // 更新列表页面状态
                _uiState.update { old ->
                    old.copy(
                        musicList = newMusicList.distinctBy { it.musicId },
                        isLoadingPage = false,
                        showLoadingMoreAnim = false,
                        hasMoreData = !musicListData.recommendMusicList.isNullOrEmpty(),
                    )
                }

                // The toast is shown after the state update, on the loaded result alone, whatever
                // the panel's visibility.
                if (musicListData.selectedMusicUnavailable) {
                    ToastUtils2.shortToast(
                        StringResources.getString(R.string.home_ai_music_selected_unavailable)
                    )
                }

            }
            // 错误处理
            is MusicListResult.Error -> {
                LogUtils.error("MusicListViewModel", "Load music list failed: ${result.message}")
                _uiState.update { it.copy(isLoadingPage = false, isErrorPage = true) }
            }
        }
    }

    /**
     * 加载更多音乐列表数据
     * 如果正在加载或者不允许加载更多，则直接返回
     */
    fun loadMoreData(isImmediate: Boolean = false) {
        val state = _uiState.value
        // 正在加载更多且未展示加载动画时，展示加载动画
        if (!isImmediate && state.isLoadingMore && !state.showLoadingMoreAnim) {
            // A repeated, non-immediate call during a running load-more only turns the animation
            // on; the guard below then returns.
            _uiState.update { old ->
                old.copy(showLoadingMoreAnim = true)
            }
        }
        // 检查是否正在加载或不允许加载更多
        if (state.isLoadingPage || state.isLoadingMore || !state.hasMoreData) return

        // isLoadingMore is set before the launch, so a second call arriving before the coroutine
        // starts is already stopped by the guard.
        _uiState.update { old ->
            old.copy(isLoadingMore = true, showLoadingMoreAnim = !isImmediate)
        }
        // 加载更多数据
        viewModelScope.launch {
            loadMusicList()
            // The flags are cleared after loadMusicList returns, whether it succeeded, failed or
            // returned early on loadPending.
            _uiState.update { old ->
                old.copy(isLoadingMore = false, showLoadingMoreAnim = false)
            }
        }
    }

    /**
     * 选择音乐
     */
    fun selectMusic(
        music: MusicInfo, isVisible: Boolean, isPreSelect: Boolean = false
    ) {
        viewModelScope.launch {
            // The toggle runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
            MusicPlayToggleLambda(this@MusicListViewModel, music, isPreSelect, isVisible)()
        }
    }

    /**
     * 设置面板可见性
     */
    fun setPanelVisible(isVisible: Boolean) {
        val oldVisible = _uiState.value.isVisible
        if (oldVisible == isVisible) return

        // The position is reset by mutating the current MusicParam in place inside the copy, on
        // both show and hide.
        _uiState.update { it.copy(isVisible = isVisible, musicParam = it.musicParam.apply { position = 0f }) }
        if (isVisible) {
            // Showing the panel before initProject has stored a project skips the show event.
            val projectInfo = projectInfo ?: return
            val isEnable = uiStateFlow.value.isMusicEnable
            val selectedMusic = uiStateFlow.value.selectedMusic
            // The event carries a music id only when music is enabled and a track is selected;
            // otherwise it is sent as an empty string.
            val musicId = if (isEnable == true && selectedMusic != null) {
                selectedMusic.musicId
            } else ""
            StringFormatter.buildEvent(AppLogEventBuilder, "music_panel_show", "tab_name", "music").apply {
                putString("project_id", projectInfo.projectId())
                putString("group_id", projectInfo.storyId())

                getTrackExtras().takeIf { it.isNotEmpty() }?.let { extras ->
                    putAll(extras)
                }
                selectedMusic?.musicSource?.let { putString("music_source", it) }
                putString("music_id", musicId)
                report()
            }
        }
    }

    /**
     * 音乐面板点击埋点
     */
    internal fun trackMusicPanelClick(clickName: String, music: MusicInfo?, isSelected: Boolean) {
        val projectInfo = projectInfo ?: return
        var index = ""
        if (isSelected && music != null) {
            // index is 1-based: a track at list position 0 is reported as "1". It stays "" when
            // the track is not selected or not found in the list.
            val indexInList = _uiState.value.musicList.indexOfFirst { it.musicId == music.musicId }
            if (indexInList >= 0) index = "${indexInList + 1}"
        }
        StringFormatter.buildEvent(AppLogEventBuilder, "music_panel_click", "tab_name", "music").apply {
            putString("project_id", projectInfo.projectId())
            putString("group_id", projectInfo.storyId())
            getTrackExtras().takeIf { it.isNotEmpty() }?.let { extras ->
                putAll(extras)
            }
            music?.musicSource?.let { putString("music_source", it) }
            putString("music_id", music?.musicId)
            putString("click_name", clickName)
            putString("index", index)
            report()
        }
    }

    /**
     * 更新音乐设置埋点
     */
    internal fun trackUpdateMusicSettings(enable: Boolean?, music: MusicInfo?) {
        val projectInfo = projectInfo ?: return
        // A null or false enable reports an empty music id and index even when a track is given.
        val musicId = if (enable == true) {
            music?.musicId ?: ""
        } else ""
        var index = ""
        if (enable == true && music != null) {
            val indexInList = _uiState.value.musicList.indexOfFirst { it.musicId == music.musicId }
            if (indexInList >= 0) index = "${indexInList + 1}"
        }
        // This event is built with create and carries no track extras, unlike the panel's other
        // events.
        AppLogEventBuilder.create("update_music_settings").apply {
            putString("project_id", projectInfo.projectId())
            putString("group_id", projectInfo.storyId())
            putString("music_id", musicId)
            putString("index", index)
            report()
        }
    }

    /**
     * 点击保存按钮
     */
    fun onSaveClick(clickName: String) {
        val projectInfo = projectInfo ?: return
        val isEnable = uiStateFlow.value.isMusicEnable
        val selectedMusic = uiStateFlow.value.selectedMusic
        // A selected track is reported only while music is enabled; the index uses the same
        // 1-based rule as trackMusicPanelClick.
        val musicId = if (isEnable == true) {
            selectedMusic?.musicId ?: ""
        } else ""
        var index = ""
        if (isEnable == true && selectedMusic != null) {
            val indexInList = _uiState.value.musicList.indexOfFirst { it.musicId == selectedMusic.musicId }
            if (indexInList >= 0) index = "${indexInList + 1}"
        }
        StringFormatter.buildEvent(AppLogEventBuilder, "popup_click", "popup_type", "save_music_settings").apply {
            putString("music_id", musicId)
            putString("project_id", projectInfo.projectId())
            putString("group_id", projectInfo.storyId())
            getTrackExtras().takeIf { it.isNotEmpty() }?.let { extras ->
                putAll(extras)
            }
            putString("index", index)
            putString("click_name", clickName)
            report()
        }
    }

    /**
     * Hands music loaded or saved in this panel for [storyId] on to [musicViewModel], which
     * plays it with the story.
     */
    fun loadCacheData(storyFeedCardViewModel: StoryFeedCardViewModel, musicViewModel: MusicViewModel, storyId: String) {
        // The card's music item starts the story's music list and shows this panel (after the
        // init, whose first call resets the panel state).
        storyFeedCardViewModel.onCloseCallback = {
            initProject(MusicListInitParam.fromStoryId(storyId))
            setPanelVisible(true)
        }
        // Replaces any earlier listener; loadMusicList calls it only when the project's
        // updateInitMusicInfo is true.
        onMusicLoaded = { initParam, enabled, music ->
            if (initParam == null || initParam.storyId() == storyId) {
                // Music is kept only when enabled and present; otherwise the story plays none.
                val param = if (enabled == true && music != null) MusicParam(url = music.audioUrl) else MusicParam.empty
                // The pending flag is set before the state update, so observers of musicViewModel
                // see both changes together.
                musicViewModel.isSelectionPending = true
                musicViewModel.uiStateFlow.update {
                    it.copy(isMusicEnable = enabled, selectedMusic = music, musicParam = param)
                }
            }
        }
    }

    /** The save button was tapped; the confirmation dialog follows. */
    fun onSaveClicked() {
        val state = _uiState.value
        // A null isMusicEnable counts as not selected, so no index is sent.
        trackMusicPanelClick("save", state.selectedMusic, state.isMusicEnable == true)
    }

    /** The save confirmation dialog is shown. */
    fun onDismissRequested() {
        val projectInfo = projectInfo ?: return
        StringFormatter.buildEvent(AppLogEventBuilder, "popup_show", "popup_type", "save_music_settings").apply {
            putString("project_id", projectInfo.projectId())
            putString("group_id", projectInfo.storyId())
            getTrackExtras().takeIf { it.isNotEmpty() }?.let { extras ->
                putAll(extras)
            }
            report()
        }
    }

    /**
     * The dialog's cancel button. For [DismissAction.Dismiss] the unsaved choice is dropped: the
     * loaded setting comes back and the panel closes.
     */
    fun onDismissConfirmed(action: DismissAction) {
        // Any action other than Dismiss is reported as "cancel" and leaves the panel open with its
        // unsaved choice.
        onSaveClick(if (action == DismissAction.Dismiss) "discard" else "cancel")
        if (action == DismissAction.Dismiss) {
            // If no load has succeeded, the baseline is null and the panel falls back to disabled,
            // with no selection and MusicParam.empty.
            val (enabled, music) = enabledAndSelected ?: (null to null)
            setSelectedMusic(enabled, music)
            setPanelVisible(false)
        }
    }

    /**
     * The dialog's save button: sends the setting, closes the panel when it was stored, and calls
     * [onDone] either way.
     */
    fun onSaveConfirmed(onDone: () -> Unit) {
        onSaveClick("save")
        viewModelScope.launch {
            // The callback receives the store result; onDone runs after a success or a failure.
            MusicSettingUpdateLambda(this@MusicListViewModel) { success ->
                if (success) {
                    val state = _uiState.value
                    // The saved choice becomes the new baseline, so a later discard restores it
                    // rather than the originally loaded setting.
                    enabledAndSelected = state.isMusicEnable to state.selectedMusic
                    setPanelVisible(false)
                }
                onDone()
            }()
        }
    }

    /**
     * 获取埋点扩展参数
     */
    fun getTrackExtras(): Map<String, Any> {
        // Without trackExtras the result is an empty map, which the event builders skip.
        return (trackExtras?.creatorBaseMap ?: mapOf())
    }

    /**
     * 停止试听
     */
    fun stopTrial() {
        // 释放音频焦点
        AudioFocusCoordinator.release()

        // Turning the flag off makes the init collector pass a new condition to the playback sink.
        _trialActive.update { false }

        playJob?.cancel()
        playJob = null
        trialJob?.cancel()
        trialJob = null

    }

    /**
     * 开始试听
     */
    fun startTrial() {
        // 申请音频焦点
        AudioFocusCoordinator.acquire()

        // 设置试听生效
        _trialActive.update { true }

        // 启动多任务协程
        playJob?.cancel()
        // Each job is cancelled before it is relaunched, so repeated startTrial calls do not stack
        // collectors or starters.
        playJob = viewModelScope.launch { MusicFlowCollectLambda(this@MusicListViewModel)() }

        trialJob?.cancel()
        trialJob = viewModelScope.launch { MusicTrialStarter(this@MusicListViewModel).start() }
    }

    /** Switches the background music on or off, keeping the selected music. */
    fun toggleMusicEnabled() {
        val state = _uiState.value
        // A null enabled state counts as off, so toggling null or false turns music on, and
        // toggling true turns it off.
        val enable = state.isMusicEnable != true
        setSelectedMusic(enable, state.selectedMusic)
        trackMusicPanelClick(if (enable) "enable_music" else "disable_music", state.selectedMusic, enable)
    }

    /**
     * 设置当前选中的音乐及播放参数
     */
    fun setSelectedMusic(enable: Boolean?, musicInfo: MusicInfo?) {
        _uiState.update { old ->
            val musicParam = when {
                // Any enable other than true gives an empty MusicParam even when a track is kept,
                // so a disabled choice still remembers its selection.
                enable != true -> {
                    MusicParam.empty
                }

                musicInfo != null -> {
                    MusicParam(
                        url = musicInfo.audioUrl
                    )
                }
                else -> {
                    MusicParam.empty
                }
            }
            old.copy(isMusicEnable = enable, selectedMusic = musicInfo, musicParam = musicParam)
        }
    }
    companion object {
        private const val TAG = "MusicListViewModel"

        private const val PLAYER_TAG = "MusicTrial"
        /**
         * A single player is shared by every instance of this ViewModel; it is created on first
         * access and is not released when a ViewModel is cleared.
         */
        val musicTrialPlayer: AudioPlayer by lazy { AudioPlayer("audio_cache", 200, PLAYER_TAG) }
    }
}
