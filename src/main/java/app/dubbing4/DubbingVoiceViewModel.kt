/*
 * Holds the state of a paged voice list and keeps it in step with sign-in, app-wide voice events
 * and server calls. refreshVoices loads the first page and replaces the list, while loadMoreData
 * appends later pages. A shared request counter lets a newer refresh discard any load still in
 * flight. Voice events from the app event stream insert, rename or remove entries. updateVoiceItem
 * swaps in the server's copy after a visibility change. A combined flow derives the exposed voices
 * from the state, placing the entry selection first when the list lacks it. Loads, toggles and
 * event handlers do nothing while isSignedIn is false.
 */
package app.dubbing4

import app.account.AccountHelper
import app.zendario.SetVoiceVisibilityUseCase
import app.zendario.VoiceListFetcher
import app.zendario.VoiceListFetcher.VoiceListResult
import app.event2.AppEvents
import app.event2.VoiceEvent
import zendario.audio.UserSwitchListener
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callelor.moment.common.bean.dubbing.VoiceItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import app.toast.ToastUtils2
import app.dubbing.voicepage.VoicePageInitParam

class DubbingVoiceViewModel : ViewModel() {
    /**
     * Only refreshVoices increments this. Each load captures it at start and drops its result if
     * it has changed, so a refresh invalidates both an earlier refresh and any page load in
     * flight.
     */
    private var requestId: Long = 0
    /**
     * Last page loaded successfully. It is 0 until a refresh succeeds and sets it to 1, then it
     * rises with each successful loadMoreData, which asks for currentPage + 1.
     */
    private var currentPage: Int = 0
    internal var initParam: VoicePageInitParam? = null
    /**
     * When true, isSignedIn returns false, so loads, toggles and event handlers do nothing.
     */
    internal var disabled: Boolean = false
    /**
     * Only refreshVoices stores its job here. loadMoreData therefore waits on a running refresh,
     * but a refresh does not cancel page loads; it only makes them stale by token.
     */
    private var loadJob: Job? = null
    /**
     * User id read once at construction. isSignedIn checks that this same user is still logged in,
     * so a later account never updates this state.
     */
    internal val accessToken: String = AccountHelper.currentUserId()
    // Marks this ViewModel signed out when the account changes or signs out.
    internal val voiceChangeListener = UserSwitchListener(this, 1)

    private val getVoicesUseCase: VoiceListFetcher by lazy { VoiceListFetcher() }

    private val setCloneVoiceVisibilityUseCase: SetVoiceVisibilityUseCase by lazy {
        SetVoiceVisibilityUseCase()
    }

    private val mutableUiState: MutableStateFlow<VoicePageUiState> =
        MutableStateFlow(VoicePageUiState())
    val uiState: StateFlow<VoicePageUiState> = mutableUiState.asStateFlow()

    private val mutableVoices: MutableStateFlow<List<VoiceItem>> =
        MutableStateFlow(emptyList())

    val voices: StateFlow<List<VoiceItem>> = mutableVoices.asStateFlow()

    /**
     * Ids of voices with a visibility request in flight, used to drop repeated toggles of the same
     * voice until the first one finishes.
     */
    private val savingVisibility = mutableSetOf<String>()

    init {
        // Paired with removeResultListener in onCleared.
        AccountHelper.addResultListener(voiceChangeListener)
        // A cloned voice is inserted only on the "my" tab, and only while signed in.
        viewModelScope.launch {
            AppEvents.events.filterIsInstance<VoiceEvent.CloneVoiceSuccess>().collect { event ->
                if (isSignedIn() && initParam?.tabInfo?.value == "my") {
                    insertClonedVoice(event.voiceItem)
                }
            }
        }
        viewModelScope.launch {
            AppEvents.events.filterIsInstance<VoiceEvent.VoiceRenamed>().collect { event ->
                if (isSignedIn()) {
                    updateVoiceName(event.voiceId, event.newName)
                }
            }
        }
        viewModelScope.launch {
            AppEvents.events.filterIsInstance<VoiceEvent.VoiceDeleted>().collect { event ->
                if (isSignedIn()) {
                    removeVoice(event.voiceId)
                }
            }
        }
        // The shown list puts the entry selection first when the loaded voices lack it.
        viewModelScope.launch {
            combine(
                uiState.map { it.enterSelectedVoice },
                uiState.map { it.voices },
                PrependSelectedVoiceLambda(),
            ).collect { voices -> mutableVoices.value = voices }
        }
    }

    internal fun insertClonedVoice(item: VoiceItem) {
        // A voice with the same voiceId is moved to the top rather than duplicated: [A, B, C] with
        // a new B' gives [B', A, C].
        mutableUiState.update {
            it.copy(voices = listOf(item) + it.voices.filter { voice -> voice.voiceId != item.voiceId })
        }
    }

    private fun removeVoice(voiceId: String) {
        mutableUiState.update {
            // A deleted entry selection is also cleared; otherwise the combined flow would keep
            // prepending it to the shown list.
            val selectedVoice = it.enterSelectedVoice
            it.copy(
                voices = it.voices.filter { voice -> voice.voiceId != voiceId },
                enterSelectedVoice = if (voiceId == selectedVoice?.voiceId) null else selectedVoice,
            )
        }
    }

    fun updateVoiceName(voiceId: String, voiceName: String) {
        // Renames only entries in the loaded list; enterSelectedVoice keeps its old name.
        mutableUiState.update {
            it.copy(
                voices = it.voices.map { voice ->
                    if (voice.voiceId == voiceId) voice.copy(name = voiceName) else voice
                }
            )
        }
    }

    /**
     * Switches a cloned voice between public and private. A voice whose change is still being
     * saved is skipped; the list takes the voice the server returns.
     */
    fun updateVoiceItem(voiceItem: VoiceItem) {
        // Visibility is keyed by id, not voiceId, and a voice without an id is ignored.
        val id = voiceItem.id ?: return
        // The sign-in check comes first, so an id is added to the set only when a request will
        // later remove it. add returns false for an id that is already saving.
        if (!isSignedIn() || !savingVisibility.add(id)) return
        // Toggles the flag: a voice marked public (true) becomes private, while false or null
        // becomes public.
        val makePublic = voiceItem.isPublicPlaceholder != true
        viewModelScope.launch {
            try {
                when (val result = setCloneVoiceVisibilityUseCase.setVisibility(id, makePublic)) {
                    is SetVoiceVisibilityUseCase.SetVisibilityResult.Success -> mutableUiState.update {
                        it.copy(voices = it.voices.map { voice -> if (voice.id == id) result.voice else voice })
                    }
                    is SetVoiceVisibilityUseCase.SetVisibilityResult.Failed -> ToastUtils2.shortToast(result.message)
                }
            } finally {
                // Runs on success, failure, exception or cancellation, so the id is never left
                // blocking later toggles.
                savingVisibility.remove(id)
            }
        }
    }

    /**
     * With suppressLoadingIndicators true, the load shows no animation and no failure toast.
     */
    fun loadMoreData(suppressLoadingIndicators: Boolean = false) {
        if (!isSignedIn()) {
            return
        }
        val state = mutableUiState.value
        // A visible request that arrives while a page load runs turns the animation on before
        // returning below.
        if (!suppressLoadingIndicators && state.isLoadingMore && !state.showLoadingMoreAnim) {
            mutableUiState.update { it.copy(showLoadingMoreAnim = true) }
        }
        // A refresh in flight blocks paging, since its result replaces the list anyway.
        if (loadJob?.isActive == true) {
            return
        }
        // isLoadingMore blocks a second page load, and hasMoreData false means the server reported
        // no next page.
        if (state.isLoadingMore || !state.hasMoreData) {
            return
        }

        mutableUiState.update {
            it.copy(isLoadingMore = true, showLoadingMoreAnim = !suppressLoadingIndicators)
        }
        // Captured without incrementing, so only a later refresh makes this load stale.
        val requestToken = requestId
        viewModelScope.launch {
            // Waits 50 ms, then checks sign-in again before reading currentPage.
            delay(50)
            if (!isSignedIn()) {
                return@launch
            }
            // Example: after a refresh currentPage is 1, so page 2 is requested, and it becomes
            // currentPage only on success.
            val nextPage = currentPage + 1
            val result = withContext(Dispatchers.IO) {
                getVoicesUseCase.execute(
                    projectId = initParam?.projectId ?: "",
                    roleName = initParam?.character?.name ?: "",
                    category = initParam?.tabInfo?.value ?: "",
                    page = nextPage,
                    pageSize = PAGE_SIZE,
                )
            }
            // Ignore results of a request superseded by a refresh
            if (!isSignedIn() || requestToken != requestId) {
                return@launch
            }

            when (result) {
                is VoiceListResult.Success -> {
                    currentPage = nextPage
                    // Merging by voiceId keeps each id at its first position but takes the newest
                    // copy: [A, B] plus page [B', C] gives [A, B', C]. The entry selection is
                    // replaced by the server's copy when the page contains it.
                    mutableUiState.update {
                        val selectedVoice = it.enterSelectedVoice
                        val matchedSelection =
                            result.list.firstOrNull { voice -> voice.voiceId == selectedVoice?.voiceId }
                        it.copy(
                            isLoadingMore = false,
                            showLoadingMoreAnim = false,
                            hasMoreData = result.hasNext,
                            voices = (it.voices + result.list).associateBy { voice -> voice.voiceId }.values.toList(),
                            enterSelectedVoice = matchedSelection ?: it.enterSelectedVoice,
                        )
                    }
                }

                is VoiceListResult.Failed -> {
                    // hasMoreData is left as it was, and clearing isLoadingMore lets the next call
                    // retry the same page.
                    if (!suppressLoadingIndicators) {
                        ToastUtils2.shortToast(result.message)
                    }
                    mutableUiState.update {
                        it.copy(
                            isLoadingMore = false,
                            showLoadingMoreAnim = false,
                        )
                    }
                }
            }
        }
    }

    fun isSignedIn(): Boolean {
        // All three must hold: not disabled, a non-blank user id from construction, and that user
        // still logged in.
        return !disabled && accessToken.isNotBlank() && AccountHelper.isLoggedIn(accessToken)
    }

    fun refreshVoices() {
        if (!isSignedIn()) {
            return
        }
        // Incrementing makes every earlier load stale, including page loads that were not
        // cancelled.
        requestId += 1
        val requestToken = requestId
        loadJob?.cancel()
        val shouldShowBlockingLoading = mutableUiState.value.voices.isEmpty()
        // isLoadingMore is reset here because a stale page load returns early and would never
        // clear it. The blocking loader shows only when no voices are on screen.
        mutableUiState.update {
            it.copy(
                isLoadingPage = shouldShowBlockingLoading,
                isLoadFailed = false,
                isLoadingMore = false,
                showLoadingMoreAnim = false,
            )
        }
        loadJob = viewModelScope.launch {
            if (!isSignedIn()) {
                return@launch
            }
            val result = withContext(Dispatchers.IO) {
                getVoicesUseCase.execute(
                    projectId = initParam?.projectId ?: "",
                    roleName = initParam?.character?.name ?: "",
                    category = initParam?.tabInfo?.value ?: "",
                    page = INITIAL_PAGE,
                    pageSize = PAGE_SIZE,
                )
            }
            // Ignore results of a request superseded by a newer refresh
            if (!isSignedIn() || requestToken != requestId) {
                return@launch
            }

            when (result) {
                is VoiceListResult.Success -> {
                    // Paging restarts from the first page, and the list is replaced rather than
                    // merged.
                    currentPage = INITIAL_PAGE
                    mutableUiState.update {
                        val selectedVoice = it.enterSelectedVoice
                        val matchedSelection =
                            result.list.firstOrNull { voice -> voice.voiceId == selectedVoice?.voiceId }
                        it.copy(
                            isLoadingPage = false,
                            isLoadFailed = false,
                            hasMoreData = result.hasNext,
                            voices = result.list,
                            enterSelectedVoice = matchedSelection ?: it.enterSelectedVoice,
                        )
                    }
                }

                is VoiceListResult.Failed -> {
                    // If voices are already shown, they stay, no failure state appears, and
                    // hasMoreData true lets loadMoreData try again. With nothing shown, the
                    // failure state is set and paging is turned off.
                    val hasExistingVoices = mutableUiState.value.voices.isNotEmpty()
                    mutableUiState.update {
                        it.copy(
                            isLoadingPage = false,
                            isLoadFailed = !hasExistingVoices,
                            hasMoreData = hasExistingVoices,
                        )
                    }
                }
            }
        }
    }

    override fun onCleared() {
        // Balances the registration in init; the event collectors end with viewModelScope.
        AccountHelper.removeResultListener(voiceChangeListener)
    }

    companion object {
        /**
         * First page number sent to the server. Later loads ask for currentPage + 1, PAGE_SIZE
         * voices at a time.
         */
        private const val INITIAL_PAGE: Int = 1
        private const val PAGE_SIZE: Int = 20
    }
}
