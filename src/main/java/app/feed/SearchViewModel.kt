/*
 * Drives a search screen with three tabs: content feed cards, user accounts and roles. Content and
 * users are loaded here by their use cases, and roles go through a RoleSearchController. Typed
 * text goes through updateQuery, which trims it and clears all results and jobs in resetSearch.
 * After a 300 ms debounce, refreshCurrentTab fetches the first page for the selected tab only.
 * Further pages come from setLoading for content and loadNextUserPage for users. Each load is a
 * coroutine in viewModelScope kept in a Job field, so a new query can cancel it.
 */
package app.feed

import app.account.AccountHelper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.bean.user.BaseUserInfo
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSearchController
import org.koin.core.Koin
import app.state.model.StoryUpdater
import app.state.model.FeedViewActions
import app.state.model.LoginInitParam
import app.state.model.MessageStore
import app.usecase.FollowUserUseCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import lacp.AppLogger
import app.model2.ItemInfo
import app.model2.StoryFeedCardItem
import app.model2.storyFeedItemOrNull
import provider.ProviderHolder
import provider.Providers
import app.event2.AppEvents
import app.event2.FollowEvent
import app.account.ResultListener
import app.model2.toFeedCardItem
import com.callelor.moment.common.bean.feed.GetFeedResponse
import com.callelor.moment.common.bean.feed.SearchSection
import kotlinx.coroutines.flow.filterIsInstance
import follow.utils.reportFollowEvent
import app.home.search.HomeSearchUseCase
import app.home.search.RoleSearchUseCase
import app.home.search.SearchUsersUseCase
import app.home.search.Success
import app.home.search.Failed
import app.util2.StringResources as ResourceHost

/**
 * The role use case is not stored as a field; it is only captured by the fetch lambda given to
 * roleSearch.
 */
class SearchViewModel internal constructor(
    internal val searchContentUseCase: HomeSearchUseCase = HomeSearchUseCase(),
    internal val searchUsersUseCase: SearchUsersUseCase = SearchUsersUseCase(),
    searchRolesUseCase: RoleSearchUseCase = RoleSearchUseCase(),
) : ViewModel(), ProviderHolder, FeedViewActions {
    /**
     * True while the query was set with allowDuplicate. refreshCurrentTab and ensureTabLoaded
     * return early in that state, so no tab loads until updateQuery is called again with
     * allowDuplicate false.
     */
    internal var isInputLocked = false
    /**
     * Read in onCleared to decide whether roleAccountListener is removed from AccountHelper;
     * whoever registers the listener must set it.
     */
    internal var isAccountListenerAdded = false
    private var roleHasMore = false
    private var isLoadingMoreRoles = false

    /**
     * Called when a follow is tried while logged out; if it is null, that click does nothing
     * further.
     */
    var loginRequester: ((LoginInitParam) -> Unit)? = null

    /**
     * Each Job field holds the latest launch of one kind of request, so cancelJobs can stop it and
     * the tab loaders can skip a duplicate while it is active.
     */
    private var debounceJob: Job? = null
    private var contentJob: Job? = null
    private var submitJob: Job? = null
    private var userJob: Job? = null
    private var roleJob: Job? = null

    /**
     * Built only on first access.
     */
    internal val followUserUseCase by lazy { FollowUserUseCase() }

    private val _uiState = MutableStateFlow(SearchState())
    val uiState = _uiState.asStateFlow()
    /**
     * The buffer of one lets resetSearch signal with tryEmit from non-suspending code while a
     * collector is still handling the previous signal.
     */
    internal val eventFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val events = eventFlow.asSharedFlow()

    private val _feedItems = MutableStateFlow<List<ItemInfo>>(emptyList())
    val feedItems = _feedItems.asStateFlow()
    override val itemState: StateFlow<List<ItemInfo>> get() = feedItems

    /**
     * Item ids of every feed item, kept in step with _feedItems; Eagerly starts the mapping at
     * once, so value is current even with no collector.
     */
    val likedMessageIds = _feedItems
        .map { items -> items.map { it.itemId } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    /**
     * Only story cards contribute; other cards are dropped because storyFeedItemOrNull returns
     * null for them.
     */
    override val likeState: StateFlow<List<BaseStory>> = _feedItems
        .map { items -> items.mapNotNull { it.storyFeedItemOrNull()?.story } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * True while a next-page content request from setLoading runs; it is the guard against a
     * second page request, and resetSearch clears it after cancelling the job.
     */
    private val _isSearching = MutableStateFlow(false)
    val isSearching = _isSearching.asStateFlow()
    override val storyState: StateFlow<Boolean> get() = isSearching

    /**
     * Holds hasMore of the last content page; false until a first page arrives, so setLoading does
     * nothing before searchContent succeeds.
     */
    private val _contentHasMore = MutableStateFlow(false)
    val contentHasMore = _contentHasMore.asStateFlow()
    override val feedState: StateFlow<Boolean> get() = contentHasMore

    private val _messageState = MessageStore()
    val message = _messageState.messageState
    override val commentState: StateFlow<String?> get() = message
    val messageEvents = _messageState.messageEvents

    // 上一次点击的位置
    internal var selectedIndex = -1

    /**
     * The fetch lambda turns a null cursor into an empty string before calling the role use case;
     * the second lambda supplies the home_search_role_restart string.
     */
    internal val roleSearch = RoleSearchController(
        viewModelScope,
        { words, cursor -> searchRolesUseCase.searchRoles(words, cursor.orEmpty()) },
        { ResourceHost.getString(R.string.home_search_role_restart) },
    )

    /**
     * onDismiss passes an empty id, which resetAccountSearch ignores, so only a result with a
     * non-blank user id reruns the role search.
     */
    internal val roleAccountListener = object : ResultListener {
        override fun onResult(userId: String, isGuest: Boolean) = resetAccountSearch(userId)
        override fun onDismiss() = resetAccountSearch("")
    }

    /**
     * query is the trimmed text sent in requests, while uiState.query keeps the raw typed text;
     * typing "cat " leaves query as "cat".
     */
    internal var query = ""
    internal var cursor = ""
    /**
     * userCursor records the last user id of the first page, but loadNextUserPage takes its cursor
     * from the users in uiState.
     */
    internal var userCursor = ""
    internal var roleCursor = ""

    // Keys already reported for the current query
    private val seenKeys = LinkedHashSet<String>()

    init {
        viewModelScope.launch {
            // Updates isFollower on the matching loaded user; with no users loaded or no match,
            // nothing changes.
            AppEvents.events.filterIsInstance<FollowEvent.FollowerStatusChanged>().collect { event ->
                _uiState.value.users?.find { it.userId == event.targetUserId }
                    ?.let { updateUser(it.copy(isFollower = event.isFollower)) }
            }
        }
        viewModelScope.launch {
            // The event is destructured into the user id and the new following state.
            AppEvents.events.filterIsInstance<FollowEvent.FollowingStatusChanged>().collect { (userId, isFollowing) ->
                updateUserFollowStatus(userId, isFollowing)
            }
        }
        viewModelScope.launch { collectEvents() }
    }

    internal fun resetAccountSearch(userId: String) {
        viewModelScope.launch {
            // A blank id or an empty query leaves the role results as they are.
            if (userId.isNotBlank() && query.isNotEmpty()) {
                roleSearch.refresh()
            }
        }
    }

    /**
     * Replaces the user whose userId matches. When users is null, meaning not loaded or reset, the
     * state is returned unchanged, so an update never creates a list.
     */
    internal fun updateUser(user: BaseUserInfo) {
        _uiState.update { state ->
            state.users?.let { users ->
                state.copy(users = users.map { if (it.userId == user.userId) user else it })
            } ?: state
        }
    }

    /**
     * Same shape as updateUser, but copies only isFollowing onto the loaded user and keeps its
     * other fields.
     */
    private fun updateUserFollowStatus(userId: String, isFollowing: Boolean) {
        AppLogger.logD("updateUserFollowStatus: userId=$userId, isFollowing=$isFollowing", TAG)
        _uiState.update { state ->
            state.users?.let { users ->
                state.copy(users = users.map { if (it.userId == userId) it.copy(isFollowing = isFollowing) else it })
            } ?: state
        }
    }

    override fun showStory(story: BaseStory) {
        // Removes the card with item type 1 and this story id from the feed list.
        reportItem(1, story.storyId)
    }

    /**
     * Matches by source, the key the list is de-duplicated by, so at most one card is replaced; a
     * source not in the list changes nothing.
     */
    override fun applyAction(item: ItemInfo) {
        _feedItems.update { list ->
            list.map { if (it.source == item.source) item else it }
        }
    }

    override fun updateComment(itemType: Int, count: Int, itemId: String) {
        StoryUpdater.setStoryCount(this, itemType, itemId, count)
    }

    override fun setFollowState(itemType: Int, itemId: String, isLiked: Boolean) {
        StoryUpdater.setLikes(this, itemType, itemId, isLiked)
    }

    /**
     * Only stores the index; the list is not changed here, and resetSearch sets it back to -1.
     */
    override fun removeItem(index: Int) {
        selectedIndex = index
    }

    /**
     * Puts the given story into the story card whose itemId equals its storyId and keeps the rest
     * of the card; other cards are left as they are.
     */
    override fun openStory(story: BaseStory) {
        _feedItems.update { list ->
            list.map { item ->
                if (item is StoryFeedCardItem && item.itemId == story.storyId) {
                    item.copy(storyFeedItem = item.storyFeedItem.copy(story = story))
                } else {
                    item
                }
            }
        }
    }

    override fun provide(): Koin {
        return Providers.defaultProvider()
    }

    /**
     * Loads the next content page. _contentHasMore holds the last page's hasMore flag, so this
     * stops when no more pages remain, while a page is in flight, or when there is no query.
     */
    override fun setLoading(isLoading: Boolean) {
        // A call with isLoading false, made while a page without the animation is in flight,
        // switches the animation on for that running request.
        if (!isLoading && _isSearching.value && !_uiState.value.showLoadingMoreContentAnim) {
            _uiState.update { it.copy(showLoadingMoreContentAnim = true) }
        }
        // The animation update above runs even when this guard returns, for example on a second
        // call while a page is loading.
        if (!_contentHasMore.value || _isSearching.value || query.isEmpty()) return
        // Query and cursor are copied so the request uses this call's values even if updateQuery
        // changes them before the coroutine runs.
        val query0 = query
        val cursor0 = cursor
        _isSearching.value = true
        // A non-animated load shows the tab loading indicator. The update after the request always
        // clears it when the request ends.
        _uiState.update { it.copy(showLoadingMoreContentAnim = !isLoading) }
        _messageState.clearMessage()
        submitJob = viewModelScope.launch {
            runCatching { searchContentUseCase.fetchPage(query0, cursor0) }
                .onSuccess { page ->
                    cursor = page.nextCursor.orEmpty()
                    // Paging appends to the list, while searchContent replaces it. A story the
                    // server sends again is listed once, as the grid keys its cards by source.
                    _feedItems.update { (it + page.feedCardItems()).distinctBy { item -> item.source } }
                    _contentHasMore.value = page.hasMore
                }
                .onFailure { error ->
                    if (error is CancellationException) throw error
                    if (isLoading) _messageState.showMessage(error.message.orEmpty())
                }
            // Runs after success or failure, clearing the animation and releasing the _isSearching
            // guard for the next page.
            _uiState.update { it.copy(showLoadingMoreContentAnim = false) }
            _isSearching.value = false
        }
    }

    /**
     * Drops every item with this type and id; a pair not in the list leaves it unchanged.
     */
    override fun reportItem(itemType: Int, itemId: String) {
        _feedItems.update { list ->
            list.filterNot { it.itemType == itemType && it.itemId == itemId }
        }
    }

    private fun cancelJobs() {
        debounceJob?.cancel()
        contentJob?.cancel()
        submitJob?.cancel()
        userJob?.cancel()
        roleJob?.cancel()
        // After this, isActive checks read null for every kind of job.
        debounceJob = null; contentJob = null; submitJob = null; userJob = null; roleJob = null
    }

    fun handleUserFollowClicked(user: BaseUserInfo) {
        // Reported before the login check, so a call repeated after login reports the event again.
        user.reportFollowEvent("search")
        if (!AccountHelper.isLoggedIn()) {
            // After login, onLoginComplete calls this method again only if needFollow is true; its
            // second argument is ignored.
            loginRequester?.invoke(
                LoginInitParam(
                    source = "search",
                    loginEntrance = "follow",
                    onLoginComplete = { needFollow, _ ->
                        if (needFollow) {
                            handleUserFollowClicked(user)
                        }
                    },
                )
            )
            return
        }
        viewModelScope.launch {
            FollowUserAction(this@SearchViewModel, user)()
        }

    }

    /**
     * Loads from an empty cursor and replaces the feed list. contentHasLoaded becomes true on
     * failure too, so refreshCurrentTab won't retry; only ensureTabLoaded retries, when an error
     * is set and the list is empty.
     */
    fun searchContent(query: String) {
        _uiState.update {
            it.copy(
                hasStartedSearch = true,
                contentHasLoaded = false,
                isContentLoading = true,
                contentErrorMessage = null,
            )
        }
        contentJob = viewModelScope.launch {
            runCatching { searchContentUseCase.fetchPage(query, "") }
                .onSuccess { page ->
                    cursor = page.nextCursor.orEmpty()
                    // distinctBy keeps the first card for each source, so two cards with one
                    // source leave one.
                    _feedItems.value = page.feedCardItems().distinctBy { it.source }
                    _contentHasMore.value = page.hasMore
                    _uiState.update { it.copy(contentHasLoaded = true, isContentLoading = false) }
                }
                .onFailure { error ->
                    if (error is CancellationException) throw error
                    _uiState.update {
                        it.copy(contentHasLoaded = true, isContentLoading = false, contentErrorMessage = error.message.orEmpty())
                    }
                }
        }
    }

    fun searchUsers(query: String) {
        // users goes back to null, which refreshCurrentTab reads as not loaded. On success it
        // becomes the page items, possibly empty, which stops further automatic loads.
        _uiState.update {
            it.copy(
                hasStartedSearch = true,
                users = null,
                userHasMore = false,
                isUserLoading = true,
                userErrorMessage = null,
            )
        }
        userJob = viewModelScope.launch {
            runCatching { searchUsersUseCase.fetchPage(query, "") }
                .onSuccess { page ->
                    userCursor = page.items.lastOrNull()?.userId.orEmpty()
                    _uiState.update {
                        it.copy(users = page.items, userHasMore = page.hasMore, isUserLoading = false)
                    }
                }
                .onFailure { error ->
                    if (error is CancellationException) throw error
                    _uiState.update {
                        it.copy(isUserLoading = false, userErrorMessage = error.message.orEmpty())
                    }
                }
        }
    }

    /**
     * The next page starts after the last loaded user's id, and results are appended. With no
     * users or a blank last id it returns without loading.
     */
    fun loadNextUserPage(showAnim: Boolean) {
        val current = _uiState.value
        // While a page loads, a call with showAnim true turns on the animation for the running
        // request without starting another.
        if (showAnim && current.isLoadingMoreUsers && !current.showLoadingMoreUsersAnim) {
            _uiState.update {
                it.copy(
                    showLoadingMoreUsersAnim = true,
                )
            }
        }
        // isLoadingMoreUsers in uiState is the in-flight guard, so two calls before the first
        // finishes start only one request.
        if (!current.userHasMore || current.isLoadingMoreUsers || query.isEmpty()) return
        val lastUserId = current.users?.lastOrNull()?.userId?.takeIf { it.isNotBlank() } ?: return
        val query0 = query
        _uiState.update {
            it.copy(
                isLoadingMoreUsers = true,
                showLoadingMoreUsersAnim = showAnim,
            )
        }
        roleJob = viewModelScope.launch {
            runCatching { searchUsersUseCase.fetchPage(query0, lastUserId) }
                .onSuccess { page ->
                    _uiState.update {
                        // orEmpty treats a list reset to null meanwhile as empty; this page's
                        // hasMore decides whether more pages load.
                        it.copy(users = it.users.orEmpty() + page.items, userHasMore = page.hasMore, isLoadingMoreUsers = false, showLoadingMoreUsersAnim = false)
                    }
                }
                .onFailure {
                    _uiState.update {
                        it.copy(isLoadingMoreUsers = false, showLoadingMoreUsersAnim = false)
                    }
                }
        }
    }

    /**
     * Clears everything tied to the old query: jobs, role results, cursors, seen keys, the
     * selection, and all content and user results. For a non-empty query, the selected tab's
     * loading flag is set at once, so it shows loading through the debounce.
     */
    fun resetSearch(query: String) {
        cancelJobs()
        roleSearch.query(query, false)
        cursor = ""; userCursor = ""; roleCursor = ""
        seenKeys.clear()
        selectedIndex = -1
        _feedItems.value = emptyList()
        _contentHasMore.value = false
        _isSearching.value = false
        _messageState.clearMessage()
        _uiState.update {
            val next = query.isNotEmpty()
            val tab = it.selectedTab
            it.copy(hasStartedSearch = next && it.hasStartedSearch, contentHasLoaded = false, isContentLoading = next && tab == SenderType.CONTENT, contentErrorMessage = null, showLoadingMoreContentAnim = false, users = null, userHasMore = false, isUserLoading = next && tab == SenderType.USER, isLoadingMoreUsers = false, showLoadingMoreUsersAnim = false, userErrorMessage = null)
        }
        // Signals collectors of events that the results were reset.
        eventFlow.tryEmit(Unit)
    }

    /**
     * Retries only the selected tab, only after a failed load that left no results, and only when
     * its job is not running; the role tab is left alone.
     */
    fun ensureTabLoaded(tab: SenderType) {
        val state = _uiState.value
        if (tab != state.selectedTab || isInputLocked || query.isEmpty()) return
        when (tab) {
            SenderType.CONTENT -> {
                if (state.contentErrorMessage != null && _feedItems.value.isEmpty()) {
                    if (contentJob?.isActive == true) return
                    searchContent(query)
                }
            }
            SenderType.ROLE -> Unit
            SenderType.USER -> {
                if (state.userErrorMessage != null && state.users.isNullOrEmpty()) {
                    if (userJob?.isActive == true) return
                    searchUsers(query)
                }
            }
        }
    }

    fun selectTab(tab: SenderType) {
        // Selecting the tab already shown does nothing; otherwise the new tab loads if it has no
        // results for the current query.
        if (_uiState.value.selectedTab == tab) return
        _uiState.update { it.copy(selectedTab = tab) }
        refreshCurrentTab()
    }

    // Returns true only the first time the given type/value pair is seen for the current query
    fun markSeen(type: String, value: String): Boolean {
        // An empty query or a blank value is never stored. Example: markSeen("user", "42") stores
        // user_42 and returns true; a repeat returns false until resetSearch clears the set.
        if (query.isEmpty() || value.isBlank()) return false
        val key = "${type}_$value"
        return seenKeys.add(key)
    }

    fun refreshCurrentTab() {
        // A pending debounce is cancelled first, so a tab switch and the timer cannot both start a
        // search. Content loads once per query, users load while the list is null, and roles
        // always go to roleSearch.query.
        debounceJob?.cancel()
        debounceJob = null
        if (isInputLocked || query.isEmpty()) return
        _uiState.update { it.copy(hasStartedSearch = true) }
        val state = _uiState.value
        when (state.selectedTab) {
            SenderType.CONTENT -> {
                if (!state.contentHasLoaded) {
                    if (contentJob?.isActive == true) return
                    searchContent(query)
                }
            }
            SenderType.ROLE -> roleSearch.query(query)
            SenderType.USER -> {
                if (state.users == null) {
                    if (userJob?.isActive == true) return
                    searchUsers(query)
                }
            }
        }
    }

    /**
     * Acts when the raw text or the allowDuplicate mode changes, and a mode change alone resets
     * results. Going from "cat" to "cat " only updates the shown text, since the trimmed value
     * equals query. A reset with allowDuplicate true or an empty query schedules no search.
     */
    fun updateQuery(newQuery: String, allowDuplicate: Boolean = false) {
        val state = _uiState.value
        if (newQuery != state.query || allowDuplicate != isInputLocked) {
            val lock = allowDuplicate != isInputLocked
            isInputLocked = allowDuplicate
            _uiState.update { it.copy(query = newQuery) }
            val trimmed = newQuery.trim()
            if (lock || trimmed != query) {
                query = trimmed
                resetSearch(query = trimmed)
                if (!allowDuplicate && trimmed.isNotEmpty()) {
                    // A newer updateQuery that resets cancels this through cancelJobs before the
                    // delay ends.
                    debounceJob = viewModelScope.launch {
                        delay(SEARCH_DELAY)
                        refreshCurrentTab()
                    }
                }
            }
        }
    }

    override fun onCleared() {
        // Removes the listener only when the flag says it was registered.
        if (isAccountListenerAdded) AccountHelper.removeResultListener(roleAccountListener)
        // The role search's job runs in viewModelScope, which is cancelled with the view model.
        cancelJobs()
    }

    // Adapt the use cases' results to the page fields used above; a failure is thrown with its message.
    private suspend fun HomeSearchUseCase.fetchPage(words: String, cursor: String): GetFeedResponse =
        when (val result = search(HomeSearchUseCase.Request(words, cursor))) {
            is Success -> result.data
            else -> throw IllegalStateException((result as Failed).message)
        }

    /**
     * An empty lastUserId is sent as null for the first page; a response with no users section
     * yields an empty SearchSection.
     */
    private suspend fun SearchUsersUseCase.fetchPage(words: String, lastUserId: String): SearchSection<BaseUserInfo> =
        when (val result = execute(SearchUsersUseCase.Request(words, lastUserId.ifEmpty { null }))) {
            is SearchUsersUseCase.SearchResult.Success -> result.data.users ?: SearchSection()
            is SearchUsersUseCase.SearchResult.Failed -> throw IllegalStateException(result.message)
        }

    /**
     * Items that toFeedCardItem maps to null are dropped; each card gets the response's reqId and
     * isRec.
     */
    private fun GetFeedResponse.feedCardItems(): List<ItemInfo> = items.mapNotNull { it.toFeedCardItem(reqId, isRec) }

    private companion object {
        /**
         * Debounce in milliseconds between the last query change and the first request.
         */
        const val SEARCH_DELAY = 300L

        const val TAG = "SearchViewModel"
    }
}
