/*
 * Holds the role library session: the account snapshot, the selected tab and roles, and the page
 * state stored per tab key. Tabs and per-tab state are recomputed on each read, so Mine comes from
 * the account snapshot while the other tabs read pageStates.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data class RoleLibrarySessionState(
    val account: AccountRoleSnapshot = AccountRoleSnapshot(),
    val selectedTab: RoleTab = PopularDestination,
    val selectedRoles: List<RoleSummary> = emptyList(),
    val pageStates: Map<String, RoleLibraryPageState> = emptyMap(),
    val isSearching: Boolean = false,
) {
    /**
     * Order is Mine, Popular, then the account's categories in their given order.
     */
    val tabs: List<RoleTab>
        get() = buildList {
            add(MineDestination)
            add(PopularDestination)
            account.categories.forEach { category ->
                add(RoleCategoryTab(category.id, category.name))
            }
        }

    /**
     * A tab shows a dot while one of its loaded roles is selected.
     */
    fun shouldShowSelectionDot(tab: RoleTab): Boolean {
        if (selectedRoles.isEmpty()) return false
        // A hash set of loaded ids keeps the match linear in both lists.
        val roleIds = stateFor(tab).roles.mapTo(HashSet()) { it.characterId }
        return selectedRoles.any { it.characterId in roleIds }
    }

    fun stateFor(tab: RoleTab): RoleLibraryPageState {
        return if (tab == MineDestination) {
            // For Mine, an empty state is shown as content, and loading becomes content once roles
            // exist, e.g. loading with 5 roles shows content.
            RoleLibraryPageState(
                roles = account.mineRoles,
                firstLoadState = account.mineLoadState.takeIf { it != PageEmptyState && (it != PageLoadingState || account.mineRoles.isEmpty()) }
                    ?: PageContentState,
                appendState = account.mineAppendState,
                nextCursor = account.mineNextCursor,
                firstPageRoleCount = account.mineFirstPageRoleCount,
            )
        } else {
            // A tab that has never been loaded gets a default page state.
            pageStates[tab.getKey()].orEmpty()
        }
    }
}
