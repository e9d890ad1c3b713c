/*
 * Listens for invalidated character ids and removes those roles from the role library. Search
 * results keep the roles but mark them not public, while the session's selections and every page
 * drop them outright.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

private suspend fun RoleLibraryViewModel.observeInvalidations() {
    // An empty set would change nothing, so both updates are skipped for it.
    invalidations.collectLatest { characterIds ->
        if (characterIds.isEmpty()) return@collectLatest

        searchController.invalidatedIds.addAll(characterIds)
        searchController.state.update { state ->
            state.copy(
                roles = state.roles.map { role ->
                    if (role.characterId in characterIds) {
                        role.copy(isPublic = false)
                    } else {
                        role
                    }
                },
            )
        }
        sessionState.update { state ->
            val selected = state.selectedRoles.filterNot { role ->
                role.characterId in characterIds
            }
            val pages = state.pageStates.mapValues { (_, page) ->
                val roles = page.roles.filterNot { role ->
                    role.characterId in characterIds
                }
                // A page that showed content and is now emptied becomes PageEmptyState. For
                // example, a page holding one role whose id is invalidated flips from
                // PageContentState to PageEmptyState, while pages in other load states keep
                // theirs.
                val firstState = if (
                    roles.isEmpty() && page.firstLoadState == PageContentState
                ) {
                    PageEmptyState
                } else {
                    page.firstLoadState
                }
                page.copy(
                    roles = roles,
                    firstLoadState = firstState,
                )
            }
            state.copy(
                selectedRoles = selected,
                pageStates = pages,
            )
        }
    }
}
