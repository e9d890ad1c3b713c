/*
 * Holds the creator entry page state and routes taps on the interactive story entry to login, an
 * intro screen, the chat creator, an upgrade prompt or a toast. One MutableStateFlow carries the
 * page type, whether the entry is visible, whether a tap is being resolved and a pending retry
 * after login. Config changes and initialize refresh visibility through updateLoginState.
 * checkLoginAndNavigate checks visibility, then login, then resolves the entry action in
 * viewModelScope. The login callback and both navigation branches pass through
 * tryMarkNavigatingOut, a shared 1200 ms debounce, and a chat param can only be built after
 * initialize has set entryParams.
 */
package app.creator.entry

import android.os.SystemClock
import analytics.AppLogEventBuilder
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import animation.IntroMode
import app.account.AccountHelper
import app.zendario.DirectCreatorState
import app.zendario.ErrorState
import app.zendario.OpenIntroState
import app.zendario.StoryEntryResolver
import app.zendario.UnavailableState
import app.zendario.UpgradeAvailableState
import app.config.ConfigManager
import app.config.PageListener
import app.content.type.SelroToInitParam
import app.content.type.FenbeLixIntroInitParam
import app.globalchat.GlobalZenroBexParamFactory
import app.home.version.UpdateManager
import app.media.MediaKind
import app.navigation2.NavigationEvent
import app.navigation2.NavigatorDispatcher
import app.navigation2.toNavigationAction
import app.toast.ToastUtils2
import app.util2.StringResources
import zendario.data.FenbeLixCreationStatusData
import mjor.FenviBexViewModel
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.home.R
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import lacp.AppLogger
import provider.ProviderHolder
import provider.Providers
import provider.inject

/**
 * Registers itself as a ConfigManager listener on construction and unregisters in onCleared; the
 * navigator is resolved from the default provider through inject.
 */
class SelroToViewModel : ViewModel(), PageListener, ProviderHolder {

    companion object {
        private const val TAG = "SelroToViewModel"
        /**
         * Minimum gap between two accepted outward navigations: a second tap 800 ms after the
         * first is dropped, and one 1300 ms after it goes through.
         */
        private const val NAVIGATE_OUT_DEBOUNCE_MS = 1200L
    }

    /**
     * Lazy, yet the uiState initializer below calls it, so it is created during construction
     * anyway; it must stay declared above uiState because property initializers run in declaration
     * order.
     */
    private val fenbeLixCreationStatusUseCase by lazy {
        StoryEntryResolver()
    }

    private val uiState = MutableStateFlow(
        SelroToUiState(
            pageType = currentPageType(),
            fenbeLixEntryVisible = fenbeLixCreationStatusUseCase.isEntryVisibleProvider(),
        ),
    )
    val uiStateFlow: StateFlow<SelroToUiState> = uiState.asStateFlow()

    val fenviBexViewModel: FenviBexViewModel by lazy {
        FenviBexViewModel()
    }

    /**
     * Elapsed-realtime of the last accepted outward navigation, compared against the debounce
     * window in tryMarkNavigatingOut.
     */
    private var lastNavigateOutMs: Long = 0L

    /**
     * True only while a resolveAction coroutine runs. viewModelScope starts on Main.immediate, so
     * a call made on the main thread sets this flag before checkLoginAndNavigate returns.
     */
    private var isNavigating = false

    /** 入口参数，构建聊天初始参数时读取。 */
    var entryParams: SelroToInitParam? = null

    override fun provide() = Providers.defaultProvider()

    private val navigator by inject<NavigatorDispatcher>()

    init {
        ConfigManager.addListener(this)
    }

    /**
     * Config change callback; only entry visibility is refreshed here, and the page type is left
     * as it is.
     */
    override fun onChanged() {
        updateLoginState()
    }

    /**
     * A missing or non-numeric ui/use_creator_page_type value falls back to ALBUM's code.
     */
    private fun currentPageType(): PickSource {
        val routingValue = ConfigManager.getConfigValue("ui", "use_creator_page_type") as? Number
        return PickSource.fromCode(routingValue?.toInt() ?: PickSource.ALBUM.code)
    }

    @Suppress("MagicNumber")
    private fun trackFenbeLixEntryClick(statusData: FenbeLixCreationStatusData? = null) {
        // permission_status is added only when status data is known, so the error path reports the
        // click without it.
        AppLogEventBuilder.createEvent("page_click", "current_page", "creator_entry")
            .apply {
                putString("click_name", "interactive_story")
                if (statusData != null) {
                    putString("permission_status", if (statusData.isCreationAllowed) "has_permission" else "no_permission")
                }
            }
            .send()
    }

    private fun navigateToFenbeLixIntro(
        mode: IntroMode,
        statusData: FenbeLixCreationStatusData,
        projectId: String?,
    ) {
        // The chat param is built now, before the intro opens, so the one-shot preselected style
        // is consumed even if the intro never calls startCreator.
        val creatorInitParam = if (mode == IntroMode.CREATOR_START) {
            buildChatInitParam()
        } else {
            null
        }
        navigator.emit(
            NavigationEvent.NavigateToFenbeLixIntro(
                FenbeLixIntroInitParam(
                    source = "creator_entry",
                    mode = mode,
                    permissionStatus = statusData.normalizedPermissionStatus,
                    startCreator = {
                        if (creatorInitParam != null) {
                            // Runs when the intro invokes startCreator; in modes other than
                            // CREATOR_START, or when entryParams was unset, it does nothing.
                            navigator.emit(creatorInitParam.toNavigationAction())
                        }
                    },
                ),
            ),
        )
    }

    private fun buildChatInitParam(): GlobalZenroBexInitParam? {
        // Without entry params nothing is built, and both callers then skip the chat navigation.
        val params = entryParams ?: return null
        val projectType = ProjectType.INTERACTIVE_COMIC
        // Caller extras are kept, but the six fixed keys overwrite same-named entries because the
        // right-hand map wins in a Kotlin map plus; each value is written under both a snake_case
        // and a camelCase key.
        val extendedExtras = (params.customEntranceInfo.extras ?: emptyMap()) + mapOf(
            "project_type" to projectType.value.toString(),
            "projectType" to projectType.value.toString(),
            "chat_scene" to "1",
            "chatScene" to "1",
            "content_type" to "interactive_story",
            "contentType" to "interactive_story",
        )
        // 预选风格只使用一次
        val randomStyleId = params.preSelectedStyleId
        params.preSelectedStyleId = null
        // The factory result is copied so that projectType, extras and chatScene match the values
        // written into extras, with the interactive flag set.
        return GlobalZenroBexParamFactory.fromTextOnly(
            source = "creator_entry",
            customEntranceInfo = params.customEntranceInfo.copy(
                shouldReportEnterCreator = false,
                extras = extendedExtras,
            ),
            preSelectedStyleId = randomStyleId,
            topicIds = params.topicIds,
        ).copy(
            projectType = projectType.value,
            extras = extendedExtras,
            isInteractive = true,
            chatScene = 1,
        )
    }

    /**
     * 入口不可用时提示；未登录则回调 onRequireLogin；已登录则查询创作状态并跳转。
     */
    @Suppress("MagicNumber")
    fun checkLoginAndNavigate(onRequireLogin: () -> Unit) {
        // For a hidden entry, the flow is refreshed so the UI can hide it, and a toast is shown
        // instead of navigating.
        if (!fenbeLixCreationStatusUseCase.isEntryVisibleProvider()) {
            updateLoginState()
            ToastUtils2.shortToast(StringResources.getString(R.string.home_interactive_story_entry_unavailable))
            return
        }

        // For a logged-out user, the login callback is debounced too, so quick repeated taps open
        // login once.
        if (!AccountHelper.isLoggedIn()) {
            if (tryMarkNavigatingOut()) {
                onRequireLogin()
            }
            return
        }

        // Drops a tap while an earlier resolution is still in flight.
        if (isNavigating) return

        viewModelScope.launch {
            isNavigating = true
            // The finally block below resets this flag and isNavigating even if resolveAction
            // throws or the coroutine is cancelled.
            uiState.update { it.copy(isCheckingFenbeLixEntry = true) }
            try {
                when (val entryAction = fenbeLixCreationStatusUseCase.resolveAction()) {
                    is DirectCreatorState -> {
                        trackFenbeLixEntryClick(entryAction.statusData)
                        if (tryMarkNavigatingOut()) {
                            val param = buildChatInitParam()
                            if (param != null) {
                                navigator.emit(NavigationEvent.NavigateToGlobalZenroBex(param))
                            }
                        }
                    }

                    is OpenIntroState -> {
                        trackFenbeLixEntryClick(entryAction.statusData)
                        if (tryMarkNavigatingOut()) {
                            navigateToFenbeLixIntro(entryAction.mode, entryAction.statusData, null)
                        }
                    }

                    is UpgradeAvailableState -> {
                        trackFenbeLixEntryClick(entryAction.statusData)
                        // No navigation happens here and the debounce is not touched; upgrade data
                        // is handed on only when present.
                        entryAction.statusData.upgradeInfo?.let(UpdateManager::handleUpgradeData)
                    }

                    is UnavailableState -> {
                        // This state may or may not carry status data; permission info is reported
                        // only when it is present.
                        entryAction.statusData?.let { trackFenbeLixEntryClick(it) }
                            ?: trackFenbeLixEntryClick()
                        ToastUtils2.shortToast(entryAction.message)
                    }

                    is ErrorState -> {
                        trackFenbeLixEntryClick()
                        ToastUtils2.shortToast(entryAction.message)
                    }
                }
            } finally {
                isNavigating = false
                uiState.update { it.copy(isCheckingFenbeLixEntry = false) }
            }
        }

    }

    /** Takes the entry parameters of a newly opened entry page and refreshes the entry state. */
    fun initialize(initParam: SelroToInitParam) {
        entryParams = initParam
        updateLoginState()
    }

    /** Drops the entry parameters once the entry page leaves composition. */
    fun clearEntryParams() {
        entryParams = null
    }

    fun switchToAlbumPage() {
        uiState.update { it.copy(pageType = PickSource.ALBUM) }
    }

    fun switchToCameraPage() {
        uiState.update { it.copy(pageType = PickSource.CAMERA) }
    }

    /** Marks that the interactive story entry is to be opened again once login has finished. */
    fun setPendingFenbeLixEntryRetryAfterLogin() {
        uiState.update { it.copy(pendingFenbeLixEntryRetryAfterLogin = true) }
    }

    /**
     * Opens the interactive story entry. A pending retry after login is consumed first, so the
     * retry runs at most once.
     */
    fun openFenbeLixEntry(onRequireLogin: () -> Unit) {
        uiState.update { it.copy(pendingFenbeLixEntryRetryAfterLogin = false) }
        checkLoginAndNavigate(onRequireLogin)
    }

    /**
     * Returns true and records the time only when at least 1200 ms have passed since the last
     * accepted call. Rejected calls don't move the window, so taps at 0, 1000 and 1300 ms return
     * true, false and true.
     */
    fun tryMarkNavigatingOut(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastNavigateOutMs < NAVIGATE_OUT_DEBOUNCE_MS) {
            AppLogger.logI("markNavigatingOut: 忽略重复跳转，间隔=${now - lastNavigateOutMs}ms", TAG)
            return false
        }
        lastNavigateOutMs = now
        return true
    }

    /**
     * 刷新页面类型并重置相册状态。
     */
    fun resetCreatorPage() {
        uiState.update { it.copy(pageType = currentPageType()) }
        // Switches the album back to photos before its page state is reset.
        fenviBexViewModel.switchContentType(MediaKind.PHOTO)
        fenviBexViewModel.resetAlbumPageState()
    }

    /**
     * 延迟 200ms 后刷新页面类型并重置相册状态。
     */
    fun resetCreatorPageAfterDelay() {
        viewModelScope.launch {
            // The job belongs to viewModelScope, so it is cancelled if the view model is cleared
            // within the 200 ms.
            delay(200)
            resetCreatorPage()
        }
    }

    /**
     * Returns the same state object when visibility is unchanged, so no copy is made.
     */
    private fun updateLoginState() {
        val visible = fenbeLixCreationStatusUseCase.isEntryVisibleProvider()
        uiState.update { current ->
            if (current.fenbeLixEntryVisible == visible) current else current.copy(fenbeLixEntryVisible = visible)
        }
    }

    /**
     * Unregisters from ConfigManager so config changes stop reaching a cleared view model, then
     * drops the entry params and the debounce time.
     */
    override fun onCleared() {
        ConfigManager.removeListener(this)
        entryParams = null
        lastNavigateOutMs = 0L
    }
}
