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
 * One role-picker session: tabs, per-tab pages, search and selection. After a switch to another
 * verified user, isClosed is set and most actions return early.
 */
class RoleLibraryState(
    private val repository: RoleApi,
    private val accountSnapshot: StateFlow<AccountRoleSnapshot>,
    private val scope: CoroutineScope,
    existingRoleIds: Set<String> = emptySet(),
    private val selectionLimit: Int? = null,
    disabledRoleIds: Set<String> = emptySet(),
    val selectionMode: SelectionMode = SelectionMode.MultiSelect,
    private val maxRoleCount: () -> Int = OnThisDayConfig::getCharacterMaxCount,
    private val loadNextMinePage: () -> Unit = RoleLibraryCache::loadNextMinePage,
    private val retryMine: () -> Unit = RoleLibraryCache::retryMine,
    private val invalidatedRoleIds: Flow<Set<String>> = emptyFlow(),
    private val pageSize: Int = DEFAULT_PAGE_SIZE
) {
    private companion object {
        const val DEFAULT_PAGE_SIZE = 20
    }

    /**
     * Blank ids are dropped, so they never count toward the cap or mark a role disabled.
     */
    private val existingRoleIds = existingRoleIds.filterNotBlank()
    private val disabledRoleIds = disabledRoleIds.filterNotBlank()
    private val state = MutableStateFlow(RoleLibrarySessionState(account = accountSnapshot.value))
    /**
     * At most one running page job per tab key.
     */
    private val pageJobs = mutableMapOf<String, Job>()
    private var isClosed = false
    private val searchController = RoleSearchController(
        scope = scope,
        restartMessage = { StringResources.getString(R.string.home_search_role_restart) },
        currentUserId = { accountSnapshot.value.userId }
    )

    val publicState: StateFlow<RoleLibrarySessionState> = state.asStateFlow()

    /**
     * Collectors start at construction and run in scope.
     */
    private val firstCollectJob: Job = scope.launch {
        firstCollect(sharedFlow = accountSnapshot)
    }

    private val invalidatorJob: Job = scope.launch {
        invalidator()
    }

    private val secondCollectJob: Job = scope.launch {
        secondCollect()
    }

    /**
     * Returns false when closed or when the tab isn't offered. Mine pages come from the cache, not
     * from here.
     */
    fun selectTab(tab: RoleTab): Boolean {
        if (isClosed || tab !in state.value.tabs) return false
        state.update { it.copy(selectedTab = tab) }
        when (tab) {
            MineDestination -> Unit
            OfficialTab, is RoleCategoryTab -> loadFirstPage(tab = tab)
        }
        return true
    }

    fun isRoleDisabled(role: RoleSummary): Boolean = role.characterId in disabledRoleIds

    /**
     * Only ready roles with a non-blank id and cover that are not disabled can be selected.
     */
    fun canSelect(role: RoleSummary): Boolean = role.isReady && role.characterId.isNotBlank() && !isRoleDisabled(role) && !role.coverImageUrl.isNullOrBlank()

    /**
     * This can allow an owner's generating role that toggleRole still rejects through canSelect.
     */
    fun canToggleRole(role: RoleSummary): Boolean {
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
        val selectedRoleIds = state.value.selectedRoles.map { it.characterId }
        val index = selectedRoleIds.indexOf(currentRoleId)
        // An already selected role is removed, whatever the limits.
        if (index >= 0) {
            state.update { current ->
                current.copy(selectedRoles = current.selectedRoles.filterNot { it.characterId == currentRoleId })
            }
            return SelectionState.Deselected
        }
        // When selectionLimit is set, it caps picks in this session, with a negative limit
        // counting as 0. Otherwise the union of existing, selected and new ids must stay within
        // maxRoleCount(). For example, with 3 existing, 2 picked and a cap of 5, the sixth id is
        // rejected.
        val selectedCountAtLimit = selectionLimit?.let { selectedRoleIds.size >= it.coerceAtLeast(minimumValue = 0) }
        val resultWouldExceedCap = selectionLimit == null && (existingRoleIds + selectedRoleIds + currentRoleId).size > maxRoleCount()
        if (selectedCountAtLimit == true || resultWouldExceedCap) {
            return SelectionState.RejectedAtLimit
        }
        state.update { current -> current.copy(selectedRoles = current.selectedRoles + role) }
        return SelectionState.Selected
    }

    /**
     * Works only in ImmediateSingle mode. It confirms this one role and leaves the selection
     * unchanged.
     */
    fun confirmImmediate(role: RoleSummary): ConfirmSelection? {
        if (isClosed || selectionMode != SelectionMode.ImmediateSingle || !canSelect(role)) return null
        return ConfirmSelection(selectedRoles = listOf(role))
    }

    fun resetSearch() {
        searchController.reset()
        state.update { it.copy(isSearching = false) }
    }

    fun loadNextPage() {
        if (isClosed) return
        val selectedTab = state.value.selectedTab
        if (selectedTab == MineDestination) {
            loadNextMinePage()
            return
        }
        val key = selectedTab.key
        val stateToAppend = state.value.pageStates[key].orEmpty()
        if ((stateToAppend.appendState != LoadIdleState && stateToAppend.appendState !is ErrorEvent) || stateToAppend.nextCursor.isNullOrBlank()) return
        loadPage(tab = selectedTab, cursor = stateToAppend.nextCursor, append = true)
    }

    private fun loadFirstPage(tab: RoleTab, forceRetry: Boolean = false) {
        if (tab == MineDestination) return
        val key = tab.key
        val page = state.value.pageStates[key].orEmpty()
        // A first load runs once per tab unless forceRetry is set. A retry also clears the old
        // roles.
        if (!forceRetry && page.firstLoadState != PageIdleState) return
        if (pageJobs[key]?.isActive == true) return
        // The cursor is cleared and appending is blocked with LoadEndState until the first load
        // returns.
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
        val key = tab.key
        // If a job for this tab is running, the new request is dropped, not queued.
        if (pageJobs[key]?.isActive == true) return
        if (append) {
            state.update { current ->
                val pageState = current.pageStates[key].orEmpty()
                current.copy(pageStates = current.pageStates + (key to pageState.copy(appendState = LoadLoadingState)))
            }
        }
        val job = scope.launch {
            val itemsToAdd = runCatching {
                val pager = when (tab) {
                    OfficialTab -> repository.officialRolePager(pageSize = pageSize)
                    is RoleCategoryTab -> repository.categoryRolePager(category = tab.category, pageSize = pageSize)
                    MineDestination -> return@launch
                }
                // collectPages follows nextCursor to the end, so one call loads every remaining
                // page.
                buildList { collectPages(cursor = cursor, pager = pager, destination = this) }
            }
            state.update { current ->
                val page = current.pageStates[key].orEmpty()
                val result = itemsToAdd.fold(
                    onSuccess = { pageItems ->
                        page.copy(roles = if (append) page.roles + pageItems else pageItems, firstLoadState = PageContentState, appendState = PageContentState)
                    },
                    onFailure = { error ->
                        if (error is CancellationException) throw error
                        if (append) page.copy(appendState = RetryAppendState) else page.copy(firstLoadState = ErrorEvent)
                    }
                )
                current.copy(pageStates = current.pageStates + (key to result))
            }
        }
        // This is stored before the handler is attached, so a job that has already finished is
        // still removed.
        pageJobs[key] = job
        // Only drop the entry if it still belongs to this job.
        job.invokeOnCompletion {
            if (pageJobs[key] === job) pageJobs.remove(key)
        }
    }

    private fun Set<String>.filterNotBlank(): Set<String> = mapNotNullTo(destination = mutableSetOf()) { it.takeUnless(String::isBlank) }

    private suspend fun collectPages(cursor: String?, pager: app.pagination.DataPager<String, RoleSummary>, destination: MutableList<RoleSummary>) {
        var nextCursor = cursor
        // An empty cursor ends the loop just like null does.
        do {
            val result = pager.load(cursor = nextCursor)
            destination += result.items
            nextCursor = result.nextCursor
        } while (!nextCursor.isNullOrBlank())
    }

    /**
     * The session is closed only when one verified user is replaced by a different verified user.
     * The first snapshot or any non-verified state only updates the baseline.
     */
    private suspend fun firstCollect(sharedFlow: StateFlow<AccountRoleSnapshot>) {
        var previousSnapshot: AccountRoleSnapshot? = null
        sharedFlow.collect { snapshot ->
            val previous = previousSnapshot
            if (snapshot.state != app.account.AccountStateResult.VerifiedLoggedIn || previous == null || previous.state != app.account.AccountStateResult.VerifiedLoggedIn || previous.userId == snapshot.userId) {
                previousSnapshot = snapshot
                return@collect
            }
            // Closing first makes later actions return early. Tabs and pages reset to empty while
            // feedback is kept.
            isClosed = true
            state.update { old ->
                RoleLibrarySessionState(
                    account = snapshot,
                    tabs = RoleLibrarySessionState.emptyState.tabs,
                    selectedTab = MineDestination,
                    pageStates = RoleLibrarySessionState.emptyState.pageStates,
                    feedback = old.feedback
                )
            }
            // Clears the shared cache so the previous user's data isn't reused.
            RoleLibraryCache.clear()
            previousSnapshot = snapshot
        }
    }

    private suspend fun invalidator() {
        invalidatedRoleIds.collect { roleIds ->
            val removedIds = roleIds.filterNotBlankSet()
            if (removedIds.isEmpty()) return@collect
            // Removes the ids from the selection and from every tab's pages.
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
        RoleLibraryCache.state.collect { cache ->
            if (!isClosed || cache.account.state != app.account.AccountStateResult.VerifiedLoggedIn || cache.account.userId != accountSnapshot.value.userId) return@collect
            val tabs = cache.discoveryTabs()
            state.update { current ->
                val nextTab = if (current.selectedTab in tabs) {
                    current.selectedTab
                } else {
                    MineDestination
                }
                current.replacingDiscoverySession(tabs = tabs, selectedTab = nextTab, account = cache.account)
            }
        }
    }

    private fun RoleLibraryCacheState.discoveryTabs(): List<RoleTab> {
        val tabs = mutableListOf<RoleTab>(OfficialTab)
        // Official always comes first. Categories are added only from a Success result, and
        // OFFICIAL_KEY is skipped.
        for (category in (categories as? Success)?.data.orEmpty()) {
            if (category != OFFICIAL_KEY) {
                tabs += RoleCategoryTab(category)
            }
        }
        return tabs
    }

    /**
     * Keeps search and selection but drops all page states, so each tab loads again from scratch.
     */
    private fun RoleLibrarySessionState.replacingDiscoverySession(
        tabs: List<RoleTab>,
        selectedTab: RoleTab,
        account: AccountRoleSnapshot = this.account
    ) = RoleLibrarySessionState(
            account = account,
            tabs = tabs,
            selectedTab = selectedTab,
            isSearching = isSearching,
            searchQuery = searchQuery,
            searchInput = searchInput,
            searchItems = searchItems,
            searchLoadState = searchLoadState,
            nextSearchCursor = nextSearchCursor,
            selectedRoles = selectedRoles,
            pageStates = emptyMap(),
            feedback = feedback
        )
}
