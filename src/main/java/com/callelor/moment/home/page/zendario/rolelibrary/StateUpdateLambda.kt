/*
 * Folds account snapshots and search results into the view model's session state. A snapshot for a
 * different userId resets the session: page jobs are cancelled and cleared, the state is replaced,
 * and the first page is requested unless it was already requested. Both overloads then copy
 * membership from matching roles and drop roles that are no longer visible.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import kotlinx.coroutines.flow.update

private class StateUpdateLambda(
    private val viewModel: RoleLibraryViewModel,
    private val mode: Int,
) {
    suspend operator fun invoke(input: AccountRoleSnapshot) {
        // This comparison runs before the reset below, because the reset sets the account to
        // input.
        val switched = viewModel.sessionState.value.account.userId != input.userId
        viewModel.searchController.updateOwner(input.userId)
        if (switched) {
            // Jobs are cancelled before the map is cleared, so no job for the previous user keeps
            // running untracked.
            viewModel.pageJobs.values.forEach { it.cancel() }
            viewModel.pageJobs.clear()
            viewModel.sessionState.value = RoleLibrarySessionState(account = input)
            if (!viewModel.firstPageRequested) {
                viewModel.loadFirstPage(InitialPageLoader)
            }
        }
        viewModel.sessionState.update { current ->
            val mineByCharacter = input.mineRoles.associateBy { it.characterId }
            val selected = current.selectedRoles
                .map { selected ->
                    mineByCharacter[selected.characterId]?.let { inheritMembership(it, selected) }
                        ?: selected
                }
                .filter(viewModel::isVisible)
            val pages = current.pageStates.mapValues { (_, page) ->
                page.copy(
                    roles = page.roles
                        .map { role ->
                            mineByCharacter[role.characterId]
                                ?.let { inheritMembership(it, role) }
                                ?: role
                        }
                        .filter(viewModel::isVisible),
                )
            }
            current.copy(
                account = input,
                selectedRoles = selected,
                pageStates = pages,
            )
        }
    }

    suspend operator fun invoke(input: RoleSearchState) {
        // An empty result returns early, so an empty search never sends selected roles through the
        // visibility filter.
        if (input.roles.isEmpty()) return
        val searchByCharacter = input.roles.associateBy { it.characterId }
        viewModel.sessionState.update { current ->
            val selected = current.selectedRoles
                .map { selected ->
                    searchByCharacter[selected.characterId]?.let { inheritMembership(it, selected) }
                        ?: selected
                }
                .filter(viewModel::isVisible)
            current.copy(selectedRoles = selected)
        }
    }
}
