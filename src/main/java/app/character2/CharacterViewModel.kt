package app.character2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.AccountHelper
import app.account.ResultListener
import app.zendario.GetCharacterListUseCase
import app.zendario.GetCharacterListUseCase.Result2
import app.event2.CharacterChangeEvent
import lacp.AppLogger
import app.toast.ToastUtils2
import com.callelor.moment.common.bean.character.CharacterItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Keeps one paged character list in uiState. startFirstLoad replaces the list with the first page,
 * loadMoreCharacters appends further pages by cursor, the use-case flows patch items in place, and
 * account callbacks wipe everything back to a fresh CharacterUiState.
 */
class CharacterViewModel: ViewModel(), ResultListener {
    private companion object {
        const val TAG = "CharacterViewModel"
        /**
         * The same page size is sent on the first fetch and on every cursor fetch.
         */
        const val PAGE_SIZE = 30
    }

    /**
     * Gates the change and rename handlers. Only initialize sets it and resetState clears it, so
     * events that arrive before the first initialize or after an account switch are dropped.
     */
    private var initialized = false
    /**
     * Both jobs are tracked so that a new first load or a reset can cancel them.
     */
    private var firstLoadJob: Job? = null
    private var loadMoreJob: Job? = null

    private val getCharacterListUseCase by lazy { GetCharacterListUseCase() }

    private val _uiState = MutableStateFlow(CharacterUiState())
    val uiState = _uiState.asStateFlow()

    //把当前用户 ID 记住，变了再通知页面刷新
    var currentUserId = AccountHelper.currentUserId()

    /**
     * This registration pairs with the removal in onCleared. Both collectors run in
     * viewModelScope, so they stop when the ViewModel is cleared.
     */
    init {
        AccountHelper.addResultListener(this)

        // 监听 flow，有变化就触发事件
        viewModelScope.launch { getCharacterListUseCase.observerResultFlow().collect { event -> handleCharacterChanged(event) } }
        viewModelScope.launch { getCharacterListUseCase.observerUpdateState().collect { event -> handleCharacterRenamed(event) } }
    }

    /**
     * Empty change lists and the empty screen are skipped, so items never appear on top of the
     * empty intent.
     */
    private fun handleCharacterChanged(event: CharacterChangeEvent.Changed) {
        if (event.changes.isEmpty() || !initialized) {
            return
        }
        _uiState.update { state ->
            if (state.intent is EmptyCharacterIntent) {
                state
            } else {
                state.copy(
                    characterItems = state.characterItems
                        .applyCharacterChanges(event.changes, event.fromType)
                        .distinctByCharacterIdentity(),
                )
            }
        }
    }

    /**
     * Like the change handler, this does nothing before initialize or while the empty intent is
     * shown.
     */
    private fun handleCharacterRenamed(event: CharacterChangeEvent.Renamed) {
        if (!initialized) {
            return
        }
        _uiState.update { state ->
            if (state.intent is EmptyCharacterIntent) {
                return@update state
            }
            var items = state.characterItems
            val oldDesc = event.beforeName
            val renamedItem = event.characterItem
            // A null or blank id trims to empty, and then the list is only deduplicated.
            val characterId = renamedItem.characterId?.trim().orEmpty()
            if (characterId.isNotEmpty()) {
                // 按 ID 或旧描述匹配，补全被改名角色缺失的信息
                items = items.map { item ->
                    if (item.characterIdentity() == PersistedCharacterIdentity(characterId) || item.isLegacyCharacterWithDesc(oldDesc)) {
                        renamedItem.inheritMissingMetadata(item)
                    } else {
                        item
                    }
                }.distinctByCharacterIdentity()
            }
            // Deduplication runs again because the replacement can give two items the same
            // identity.
            state.copy(characterItems = items.distinctByCharacterIdentity())
        }
    }

    override fun onCleared() {
        AccountHelper.removeResultListener(this)
    }

    fun initialize() {
        val currentUiState = _uiState.value
        // On the empty screen, initialize acts as a retry even when already initialized.
        if (currentUiState.intent is EmptyCharacterIntent) {
            forceRetryCharacters(LoadMode.INITIAL)
            return
        }
        if (initialized) {
            return
        }
        initialized = true
        startFirstLoad()
    }

    /**
     * Acts only while the empty intent is showing. The after callback gets true on success and
     * false on failure.
     */
    fun forceRetryCharacters(mode: LoadMode, after: ((Boolean) -> Unit)? = null) {
        val currentUiState = _uiState.value
        if (currentUiState.intent !is EmptyCharacterIntent) {
            return
        }
        startFirstLoad(mode, after)
    }

    /**
     * Auto calls come without a user action. Manual ones can toast on failure and retry after a
     * failed page.
     */
    fun loadMoreCharacters(auto: Boolean = false) {
        loadMoreCharacters(if (auto) SyncMode.AUTO else SyncMode.MANUAL)
    }

    fun startFirstLoad(
        mode: LoadMode = LoadMode.INITIAL,
        after: ((Boolean) -> Unit)? = null,
    ) {
        // While a first load is in flight, later calls are dropped entirely, and their after
        // callback never runs.
        if (firstLoadJob?.isActive == true) {
            return
        }

        // This snapshot is taken before the intent switches to loading, so the failure branch can
        // fall back to what was shown before.
        val currentState = _uiState.value
        // Any page fetch is cancelled because its cursor belongs to the list that is about to be
        // replaced.
        loadMoreJob?.cancel()
        loadMoreJob = null
        firstLoadJob?.cancel()
        _uiState.update { lastState ->
            lastState.copy(
                intent = when (mode) {
                    LoadMode.INITIAL -> LoadingState3()
                    // On refresh, visible content stays on screen with a refreshing flag.
                    // Otherwise a refreshing loading intent is shown.
                    LoadMode.REFRESH -> when (currentState.intent) {
                        is ContentState -> ContentState(refreshing = true)
                        is LoadingState3, EmptyCharacterIntent -> LoadingState3(refreshing = true)
                    }
                },
                state = IdleState,
            )
        }
        val job = viewModelScope.launch {
            val result = getCharacterListUseCase.fetchCharacterList(
                limit = PAGE_SIZE,
                nextCursor = null,
            )
            when (result) {
                is Result2.Success -> {
                    // This stops here if the job was cancelled while the fetch ran, so a stale
                    // page neither overwrites state nor calls after.
                    ensureActive()
                    val nextPageKey = result.data.nextCursor
                    _uiState.update { state ->
                        state.copy(
                            intent = ContentState(refreshing = false),
                            state = if (result.data.hasNext && !nextPageKey.isNullOrBlank()) ErrorState else IdleState,
                            nextCursor = nextPageKey,
                            characterItems = (result.data.characters ?: emptyList()).distinctByCharacterIdentity(),
                        )
                    }
                    after?.invoke(true)
                }

                is Result2.Failed -> {
                    ensureActive()
                    _uiState.update { state ->
                        state.copy(
                            intent = if (currentState.characterItems.isEmpty()) EmptyCharacterIntent else ContentState(refreshing = false),
                            state = if (currentState.state is LoadingState2) ErrorState else currentState.state,
                        )
                    }
                    after?.invoke(false)
                }
            }
        }
        firstLoadJob = job
        job.invokeOnCompletion {
            // The reference is cleared only if no newer job has taken the slot.
            if (firstLoadJob === job) {
                firstLoadJob = null
            }
        }
    }

    private fun loadMoreCharacters(trigger: SyncMode) {
        val currentUiState = _uiState.value
        // LoadingState2 means a page fetch is running, IdleState means nothing more to fetch,
        // ErrorState means a page is ready, and LoadingState means the last page fetch failed.
        when (val currentState = currentUiState.state) {
            is LoadingState2 -> {
                // A tap during an auto fetch upgrades that fetch to manual instead of starting a
                // second one, so its failure will toast.
                if (trigger == SyncMode.MANUAL && !currentState.manual) {
                    _uiState.update { state ->
                        state.copy(
                            state = LoadingState2(manual = true),
                        )
                    }
                }
            }

            IdleState -> Unit

            LoadingState, ErrorState -> {
                // 加载失败后只允许手动重试
                if (currentState == LoadingState && trigger == SyncMode.AUTO) {
                    return
                }
                val content = currentUiState.intent as? ContentState
                // Paging is refused while the first page is loading, during a refresh, and on the
                // empty screen.
                if (content == null || content.refreshing) {
                    return
                }
                // A blank cursor counts as none. Paging drops to IdleState and stays there until a
                // first load sets it again.
                val nextPageKey = currentUiState.nextCursor?.takeIf { it.isNotBlank() }
                if (nextPageKey == null) {
                    AppLogger.logI(
                        msg = "loadMoreCharacters skipped: nextPageKey is empty",
                        tag = TAG,
                    )
                    _uiState.update { state ->
                        state.copy(
                            state = IdleState,
                        )
                    }
                    return
                }
                _uiState.update { state ->
                    state.copy(
                        state = LoadingState2(manual = trigger == SyncMode.MANUAL),
                    )
                }
                val job = viewModelScope.launch {
                    // A cancel from startFirstLoad or resetState during this delay ends the job
                    // before any request is made.
                    delay(50)
                    val result = getCharacterListUseCase.fetchCharacterList(
                        limit = PAGE_SIZE,
                        nextCursor = nextPageKey,
                    )
                    when (result) {
                        is Result2.Success -> {
                            ensureActive()
                            _uiState.update { state ->
                                val mergedItems = (state.characterItems + (result.data.characters ?: emptyList())).distinctByCharacterIdentity()
                                val newNextPageKey = result.data.nextCursor
                                state.copy(
                                    state = if (result.data.hasNext && newNextPageKey != null && newNextPageKey.isNotBlank()) ErrorState else IdleState,
                                    nextCursor = result.data.nextCursor,
                                    characterItems = mergedItems,
                                )
                            }
                        }

                        is Result2.Failed -> {
                            ensureActive()
                            // This reads the latest paging state rather than the snapshot, so a
                            // manual upgrade made during the fetch still toasts.
                            val currentState = _uiState.value.state
                            val needToast = currentState is LoadingState2 && currentState.manual
                            if (needToast) {
                                ToastUtils2.shortToast(result.message)
                            }

                            _uiState.update { state ->
                                state.copy(
                                    state = LoadingState,
                                )
                            }
                        }
                    }
                }
                // The same slot rule as for the first load applies: only the current job clears
                // its reference.
                loadMoreJob = job
                job.invokeOnCompletion {
                    if (loadMoreJob === job) {
                        loadMoreJob = null
                    }
                }
            }
        }
    }

    override fun onResult(userId: String, isGuest: Boolean) {
        // A repeated callback for the same user is ignored.
        if (currentUserId != userId) {
            currentUserId = userId
            resetState()
        }
    }

    override fun onDismiss() {
        // The id is cleared, so any later onResult counts as a change and resets again.
        currentUserId = ""
        resetState()
    }

    /**
     * After this, handlers drop events until initialize runs again and starts a fresh load.
     */
    private fun resetState() {
        initialized = false
        firstLoadJob?.cancel()
        firstLoadJob = null
        loadMoreJob?.cancel()
        loadMoreJob = null
        _uiState.update {
            CharacterUiState()
        }
    }

    fun mergeSelectedItems(selectedItems: List<CharacterItem>) {
        if (selectedItems.isEmpty()) {
            return
        }
        _uiState.update { state ->
            val latestItems = state.characterItems
            // If two items share an identity, the later one overwrites the earlier in the map.
            val characterById = buildMap {
                latestItems.forEach { item ->
                    put(item.characterIdentity(), item)
                }
            }
            // A description maps to an item only when exactly one item with a non-blank id has it.
            // For example, two items described "cat" map "cat" to null.
            val isOnlyChar = latestItems
                .filter { !it.characterId.isNullOrBlank() }
                .groupBy { it.characterDesc?.trim().orEmpty() }
                .mapValues { (_, items) -> items.singleOrNull() }

            val mergedSelectedItems = buildList {
                // Each selected item is resolved by identity first, then by a unique description,
                // and falls back to itself.
                selectedItems.forEach { item ->
                    val current = characterById[item.characterIdentity()]
                        ?: item.characterDesc
                            ?.trim()
                            ?.takeIf { it.isNotEmpty() }
                            ?.let { isOnlyChar[it] }
                        ?: item
                    add(current)
                }
            }
            // Selected items go before the loaded ones, and deduplication collapses the copies
            // found in both lists.
            state.copy(characterItems = (mergedSelectedItems + latestItems).distinctByCharacterIdentity())
        }
    }
}
