/*
 * Holds one role-picking session and publishes it as a read-only StateFlow: the selected tab, each
 * tab's loaded pages, the picked roles and the account snapshot. Building the object launches
 * three collectors in the given scope. The first ends the session when the user id changes. The
 * second removes invalidated role ids. The third adopts the shared cache's account once the
 * session is closed. Popular and category tabs load through loadFirstPage and then loadPage, which
 * run at most one job per tab key and fold the result or error back into that tab's page state,
 * while Mine is handed to the cache callbacks. close cancels every job and the search, after which
 * selection, tab and paging actions return early.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import com.callelor.moment.home.R
import app.onthisday.config.OnThisDayConfig
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.util2.StringResources

/**
 * existingRoleIds and disabledRoleIds are stripped of blank ids below. With selectionLimit null,
 * the cap is maxRoleCount, read at each toggle and counted across existing plus picked ids;
 * otherwise only the roles picked in this session are limited.
 */
class RoleLibraryState(
    private val repository: RoleApi,
    private val accountSnapshot: StateFlow<AccountRoleSnapshot>,
    private val scope: CoroutineScope,
    existingRoleIds: Set<String> = emptySet(),
    private val selectionLimit: Int? = null,
    disabledRoleIds: Set<String> = emptySet(),
    val selectionMode: SelectionMode = SelectionMode.MultiSelect,
    private val maxRoleCount: () -> Int = OnThisDayConfig::getCharacterRefLlmit,
    private val loadNextMinePage: () -> Unit = RoleLibraryCache::loadMoreMine,
    private val retryMine: () -> Unit = { RoleLibraryCache.refreshMine() },
    private val invalidatedRoleIds: Flow<Set<String>> = emptyFlow(),
    private val pageSize: Int = DEFAULT_PAGE_SIZE
) {
    private companion object {
        /**
         * Number of roles asked for in each getRoles call while a tab's pages are collected.
         */
        const val DEFAULT_PAGE_SIZE = 20
    }

    private val existingRoleIds = existingRoleIds.filterNotBlank()
    private val disabledRoleIds = disabledRoleIds.filterNotBlank()
    // The session starts from whatever account snapshot is current at construction, before any
    // collector has run.
    private val state = MutableStateFlow(RoleLibrarySessionState(account = accountSnapshot.value))
    // Holds one load job per tab key; loadPage will not start a second job while the stored one is
    // active.
    private val pageJobs = mutableMapOf<String, Job>()
    private var isClosed = false
    // The owner id is read from the latest snapshot at each call, not captured once.
    internal val searchController = RoleSearchController(
        scope = scope,
        cursorErrorMessage = { StringResources.getString(R.string.home_search_role_restart) },
        ownerId = { accountSnapshot.value.userId.orEmpty() }
    )

    val publicState: StateFlow<RoleLibrarySessionState> = state.asStateFlow()

    // All three collectors start as soon as the object is built and run until close cancels them
    // or the scope ends.
    private val firstCollectJob: Job = scope.launch {
        firstCollect(sharedFlow = accountSnapshot)
    }

    private val invalidatorJob: Job = scope.launch {
        invalidator()
    }

    private val secondCollectJob: Job = scope.launch {
        secondCollect()
    }

    fun selectTab(tab: RoleTab): Boolean {
        // A tab that is not in the current tab list is rejected and nothing changes.
        if (isClosed || tab !in state.value.tabs) return false
        state.update { it.copy(selectedTab = tab) }
        when (tab) {
            // Mine is fed by the shared cache, so selecting it starts no request here; any other
            // tab starts a first load, which does nothing once that tab has left its idle state.
            MineDestination -> Unit
            PopularDestination, is RoleCategoryTab -> loadFirstPage(tab = tab)
        }
        return true
    }

    /**
     * Ends the session: page loads, collectors and search stop, and later actions return early.
     */
    fun close() {
        isClosed = true
        // The job map is cleared only after every job is cancelled.
        pageJobs.values.forEach { it.cancel() }
        pageJobs.clear()
        firstCollectJob.cancel()
        invalidatorJob.cancel()
        secondCollectJob.cancel()
        searchController.close()
    }

    fun isRoleDisabled(role: RoleSummary): Boolean = role.characterId in disabledRoleIds

    // All four conditions must hold: the role is ready (available and active), its id is not
    // blank, it is not disabled, and its cover URL is not blank.
    fun canSelect(role: RoleSummary): Boolean = role.isReady && role.characterId.isNotBlank() && !isRoleDisabled(role) && !role.coverImageUrl.isNullOrBlank()

    fun canToggleRole(role: RoleSummary): Boolean {
        // Unlike canSelect, this lets an owner's role that is still generating without a cover
        // pass; toggleRole still checks canSelect, so such a role comes back from it as
        // IgnoredUnavailable.
        if (isRoleDisabled(role)) return false
        if (role.isOwner) {
            // Own roles that are still generating can be toggled until a cover exists.
            return role.isReady || (role.isGenerating && role.coverImageUrl.isNullOrBlank())
        }
        return canSelect(role)
    }

    fun toggleRole(role: RoleSummary): SelectionState {
        if (isClosed || !canSelect(role)) return SelectionState.IgnoredUnavailable
        val currentRoleId = role.characterId
        // Roles are matched by id, not by the whole summary, so a refreshed summary of a picked
        // role still deselects it.
        val selectedRoleIds = state.value.selectedRoles.map { it.characterId }
        val index = selectedRoleIds.indexOf(currentRoleId)
        if (index >= 0) {
            state.update { current ->
                current.copy(selectedRoles = current.selectedRoles.filterNot { it.characterId == currentRoleId })
            }
            return SelectionState.Deselected
        }
        // With a limit, only roles picked in this session count, and a negative limit acts as
        // zero, so every new pick is rejected; e.g. a limit of 2 with two roles picked rejects a
        // third.
        val selectedCountAtLimit = selectionLimit?.let { selectedRoleIds.size >= it.coerceAtLeast(minimumValue = 0) }
        // Without a limit, the existing and picked ids are joined with the new id so a duplicate
        // counts once; e.g. existing {a, b}, picked [c] and a cap of 3: adding d gives 4 > 3 and
        // is rejected, while adding a gives 3 and passes.
        val resultWouldExceedCap = selectionLimit == null && (existingRoleIds + selectedRoleIds + currentRoleId).size > maxRoleCount()
        if (selectedCountAtLimit == true || resultWouldExceedCap) {
            return SelectionState.RejectedAtLimit
        }
        state.update { current -> current.copy(selectedRoles = current.selectedRoles + role) }
        return SelectionState.Selected
    }

    fun confirmImmediate(role: RoleSummary): ConfirmSelection? {
        // Only in ImmediateSingle mode does a tap confirm one role directly, and the stored
        // selection is left untouched.
        if (isClosed || selectionMode != SelectionMode.ImmediateSingle || !canSelect(role)) return null
        return ConfirmSelection(roles = listOf(role))
    }

    /**
     * Called when the library is shown: the selected tab starts its first load.
     */
    fun onOpen() {
        // Reselecting the current tab starts its first load when it is Popular or a category tab
        // that is still idle.
        selectTab(state.value.selectedTab)
    }

    fun openSearch() {
        if (isClosed) return
        // This only sets the search flag; the search controller is not called here.
        state.update { it.copy(isSearching = true) }
    }

    /**
     * Retries the selected tab after a failed first load; Mine is reloaded by the shared cache.
     */
    fun retryCurrentPage() {
        if (isClosed) return
        when (val tab = state.value.selectedTab) {
            // Mine's retry goes to retryMine, which by default refreshes the shared cache; any
            // other tab forces a first load that drops its old roles.
            MineDestination -> retryMine()
            PopularDestination, is RoleCategoryTab -> loadFirstPage(tab = tab, forceRetry = true)
        }
    }

    /**
     * The create card opens quick create for a new role, so no existing role prefills it.
     */
    fun createRoleAction(): OpenQuickCreate = OpenQuickCreate(selfRole = null)

    fun removeSelectedRole(characterId: String) {
        if (isClosed) return
        state.update { current ->
            current.copy(selectedRoles = current.selectedRoles.filterNot { it.characterId == characterId })
        }
    }

    /**
     * The confirmation for the current selection, or null when closed or nothing is selected.
     */
    fun buildConfirmAction(): ConfirmSelection? {
        val selected = state.value.selectedRoles
        if (isClosed || selected.isEmpty()) return null
        return ConfirmSelection(roles = selected)
    }

    fun resetSearch() {
        // Unlike most actions, this also runs after close; it resets the controller and leaves
        // search mode.
        searchController.reset()
        state.update { it.copy(isSearching = false) }
    }

    fun loadNextPage() {
        if (isClosed) return
        val selectedTab = state.value.selectedTab
        // Paging for Mine belongs to the cache, so the request is passed on to it.
        if (selectedTab == MineDestination) {
            loadNextMinePage()
            return
        }
        val key = selectedTab.getKey()
        val stateToAppend = state.value.pageStates[key].orEmpty()
        // An append starts only when none is loading or finished (the state is idle, or the last
        // append failed) and the next cursor is not blank.
        if ((stateToAppend.appendState != LoadIdleState && stateToAppend.appendState !is ErrorEvent) || stateToAppend.nextCursor.isNullOrBlank()) return
        loadPage(tab = selectedTab, cursor = stateToAppend.nextCursor, append = true)
    }

    private fun loadFirstPage(tab: RoleTab, forceRetry: Boolean = false) {
        if (tab == MineDestination) return
        val key = tab.getKey()
        val page = state.value.pageStates[key].orEmpty()
        // Without forceRetry, only an idle tab starts loading, so going back to a loaded, empty or
        // failed tab reuses its state.
        if (!forceRetry && page.firstLoadState != PageIdleState) return
        // An active job for this key means a load is already running, and the state is left as it
        // is.
        if (pageJobs[key]?.isActive == true) return
        // The tab is marked loading before the job starts. The cursor is cleared and the append
        // state is set to ended, so loadNextPage cannot fire during the first load.
        state.update { current ->
            current.copy(
                pageStates = current.pageStates + (
                    key to page.copy(
                        roles = if (forceRetry) emptyList() else page.roles,
                        firstLoadState = PageLoadingState,
                        nextCursor = null,
                        appendState = LoadEndState
                    )
                )
            )
        }
        loadPage(tab = tab, cursor = null, append = false)
    }

    private fun loadPage(tab: RoleTab, cursor: String?, append: Boolean) {
        val key = tab.getKey()
        if (pageJobs[key]?.isActive == true) return
        if (append) {
            // Only appends set the append loading state; loadFirstPage has already marked a first
            // load as loading.
            state.update { current ->
                val pageState = current.pageStates[key].orEmpty()
                current.copy(pageStates = current.pageStates + (key to pageState.copy(appendState = LoadLoadingState)))
            }
        }
        val job = scope.launch {
            // runCatching turns a failed page into a Result; Mine never reaches a request because
            // the launch returns early.
            val itemsToAdd = runCatching {
                val libraryTab = when (tab) {
                    PopularDestination -> RoleLibraryTab.Popular
                    is RoleCategoryTab -> RoleLibraryTab.Category
                    MineDestination -> return@launch
                }
                // collectPages follows cursors to the last page, so one job gathers every
                // remaining page into one list.
                buildList {
                    collectPages(cursor = cursor, tab = libraryTab, category = (tab as? RoleCategoryTab)?.id, destination = this)
                }
            }
            // The page is read again inside update, so roles the invalidator removed in the
            // meantime are not brought back. A cancellation is rethrown rather than stored as an
            // error.
            state.update { current ->
                val page = current.pageStates[key].orEmpty()
                // A result with no roles at all becomes the empty state; e.g. a first load that
                // returns zero items gives PageEmptyState, while an append keeps the earlier roles
                // and so stays in the content state.
                val result = itemsToAdd.fold(
                    onSuccess = { pageItems ->
                        val roles = if (append) page.roles + pageItems else pageItems
                        // Every remaining page was loaded, so nothing is left to append.
                        page.copy(
                            roles = roles,
                            firstLoadState = if (roles.isEmpty()) PageEmptyState else PageContentState,
                            appendState = LoadEndState,
                            nextCursor = null
                        )
                    },
                    onFailure = { error ->
                        if (error is CancellationException) throw error
                        val message = error.message.orEmpty()
                        if (append) page.copy(appendState = ErrorEvent(message)) else page.copy(firstLoadState = PageErrorState(message))
                    }
                )
                current.copy(pageStates = current.pageStates + (key to result))
            }
        }
        // The handler below removes this entry once the job finishes or is cancelled.
        pageJobs[key] = job
        // Only drop the entry if it still belongs to this job.
        job.invokeOnCompletion {
            // Comparing identity stops an older job's handler from removing a newer job stored
            // under the same key.
            if (pageJobs[key] === job) pageJobs.remove(key)
        }
    }

    // Dropping blank ids means they never match a role or count toward the cap.
    private fun Set<String>.filterNotBlank(): Set<String> = mapNotNullTo(destination = mutableSetOf()) { it.takeUnless(String::isBlank) }

    private suspend fun collectPages(cursor: String?, tab: RoleLibraryTab, category: String?, destination: MutableList<RoleSummary>) {
        var nextCursor = cursor
        // An empty cursor ends the loop just like null does. A failed page throws its message.
        do {
            // Every request uses the same tab, category and page size; only the cursor changes.
            val result = when (val response = repository.getRoles(tab, category, null, pageSize, nextCursor)) {
                is SuccessResult -> response.value
                is FailedResult -> throw IllegalStateException(response.message)
            }
            destination += result.items
            // The server's cursor is kept only when hasNext is true; e.g. cursors p2 and then p3,
            // followed by hasNext false, make three requests, and all items are added in page
            // order.
            nextCursor = result.nextCursor.takeIf { result.hasNext }
        } while (!nextCursor.isNullOrBlank())
    }

    private suspend fun firstCollect(sharedFlow: StateFlow<AccountRoleSnapshot>) {
        // Keeps the last snapshot seen, so that a change of account can be detected.
        var previousSnapshot: AccountRoleSnapshot? = null
        sharedFlow.collect { snapshot ->
            val previous = previousSnapshot
            // The first snapshot, a snapshot or predecessor without a user id, and a matching user
            // id are all treated as updates to the same account.
            if (snapshot.userId == null || previous == null || previous.userId == null || previous.userId == snapshot.userId) {
                previousSnapshot = snapshot
                // The same account's newer snapshot (categories, mine roles) replaces the old one.
                if (!isClosed) state.update { it.copy(account = snapshot) }
                return@collect
            }
            // A switch from one non-null user id to another ends the session: later actions return
            // early, the state is replaced by a fresh session on Mine for the new account, and the
            // shared cache is reset.
            isClosed = true
            state.value = RoleLibrarySessionState(
                account = snapshot,
                selectedTab = MineDestination
            )
            RoleLibraryCache.resetCache()
            previousSnapshot = snapshot
        }
    }

    private suspend fun invalidator() {
        // Each set that arrives removes those roles from the selection and from every loaded tab
        // page.
        invalidatedRoleIds.collect { roleIds ->
            val removedIds = roleIds.filterNotBlankSet()
            // A set that is empty or holds only blank ids changes nothing.
            if (removedIds.isEmpty()) return@collect
            state.update { current ->
                current.copy(
                    selectedRoles = current.selectedRoles.filterNot { it.characterId in removedIds },
                    pageStates = current.pageStates.mapValues { (_, page) -> page.copy(roles = page.roles.filterNot { it.characterId in removedIds }) }
                )
            }
        }
    }

    private fun Collection<String>.filterNotBlankSet(): Set<String> = mapNotNullTo(destination = mutableSetOf()) { it.takeUnless(String::isBlank) }

    private suspend fun secondCollect() {
        // Acts only once the session is closed and the cache holds the same non-null user as the
        // latest snapshot, as happens after an account switch in firstCollect.
        RoleLibraryCache.cache.state.collect { account ->
            if (!isClosed || account.userId == null || account.userId != accountSnapshot.value.userId) return@collect
            // Tabs are derived from the account's categories.
            val tabs = RoleLibrarySessionState(account = account).tabs
            state.update { current ->
                val nextTab = if (current.selectedTab in tabs) {
                    current.selectedTab
                } else {
                    MineDestination
                }
                // All page states are dropped, which discards pages loaded for the old account.
                current.replacingDiscoverySession(selectedTab = nextTab, account = account)
            }
        }
    }

    private fun RoleLibrarySessionState.replacingDiscoverySession(
        selectedTab: RoleTab,
        account: AccountRoleSnapshot = this.account
    ) = copy(
            account = account,
            selectedTab = selectedTab,
            pageStates = emptyMap()
        )
}

/**
 * A role can be picked once it is available and active.
 */
private val RoleSummary.isReady: Boolean
    get() = isAvailable && status == RoleStatus.Active

/**
 * An active role that is not available yet is still being generated.
 */
private val RoleSummary.isGenerating: Boolean
    get() = status == RoleStatus.Active && !isAvailable
