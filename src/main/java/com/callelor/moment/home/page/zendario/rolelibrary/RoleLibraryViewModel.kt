/*
 * Keeps one user's role library in a state flow and loads the first page of that user's roles from
 * the repository inside the given scope. Change batches sent to applyChanges are applied to the
 * shown list at once; while a page load runs, they are also buffered, so the fetched page can be
 * merged with them in finishMineLoad. refreshMine cancels a running load, marks the list as
 * loading, and reuses loadMineFirstPage with the snapshot taken before the refresh, so a failure
 * can restore it. reset cancels both jobs and returns to an empty snapshot.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class RoleLibraryViewModel(
    internal val repository: RoleApi,
    internal val scope: CoroutineScope,
    internal val pageSize: Int = DEFAULT_PAGE_SIZE
) {
    /**
     * The single source of the published state. Every write either replaces the whole snapshot or
     * goes through update.
     */
    internal val mutableState = MutableStateFlow(AccountRoleSnapshot())

    val state = mutableState.asStateFlow()

    /**
     * Filled only while mineJob is active. It is drained by finishMineLoad or
     * replayPendingMineMutations, and cleared by reset and by an unauthenticated failure.
     */
    internal val pendingMineMutations = ArrayList<CreatorService>()

    internal var categoriesJob: Job? = null

    /**
     * The running first-page load, if any. Its completion handler clears it only while it is still
     * the same job.
     */
    internal var mineJob: Job? = null

    /**
     * Changes are applied at once, and also buffered during a load, because finishMineLoad
     * replaces mineRoles with the fetched page and would otherwise lose them.
     */
    fun applyChanges(changes: ArrayList<CreatorService>) {
        if (changes.isEmpty() || mutableState.value.userId == null) return

        // While a mine page is loading, remember the changes so they can be
        // applied again to the loaded roles.
        if (mineJob?.isActive == true) {
            pendingMineMutations += changes
        }

        mutableState.update { old ->
            val roles = applyMutations(old.mineRoles, changes)
            old.copy(
                mineRoles = roles,
                mineLoadState = when {
                    // A running load keeps its loading state, so the list is not marked as content
                    // or empty before the page arrives.
                    old.mineLoadState == PageLoadingState -> {
                        old.mineLoadState
                    }
                    roles.isEmpty() -> {
                        PageEmptyState
                    }
                    else -> {
                        PageContentState
                    }
                }
            )
        }
    }

    fun reset() {
        categoriesJob?.cancel()
        categoriesJob = null
        mineJob?.cancel()
        mineJob = null
        pendingMineMutations.clear()
        mutableState.value = AccountRoleSnapshot()
    }

    fun finishMineLoad(
        roles: List<RoleSummary>,
        isAppend: Boolean = false,
        hasMore: Boolean,
        nextCursor: String?
    ) {
        // Buffered changes are applied on top of the fetched page. The buffer is then emptied, so
        // they are not applied a second time.
        val mergedRoles = applyMutations(roles, pendingMineMutations)
        pendingMineMutations.clear()

        mutableState.update { old ->
            old.copy(
                mineRoles = mergedRoles,
                mineLoadState = if (mergedRoles.isEmpty()) {
                    PageEmptyState
                } else {
                    PageContentState
                },
                mineAppendState = when {
                    // Paging stays open only when the server reports more and gives a usable
                    // cursor. For example, hasMore true with cursor "" gives LoadEndState and a
                    // null mineNextCursor.
                    hasMore && !nextCursor.isNullOrBlank() -> LoadIdleState
                    else -> LoadEndState
                },
                mineNextCursor = nextCursor.takeUnless { it.isNullOrBlank() },
                // Appended pages keep the count of the first page.
                mineFirstPageRoleCount = when {
                    // The count is taken from the raw page, before mutations. For example, 20
                    // fetched roles with two buffered deletes give 18 mineRoles but a count of 20.
                    isAppend -> old.mineFirstPageRoleCount
                    else -> roles.size
                },
                isMineRefreshing = false
            )
        }
    }

    private fun replayPendingMineMutations() {
        if (pendingMineMutations.isEmpty()) return
        // The buffer is copied and cleared before update, so the update lambda works on a fixed
        // list.
        val mutations = pendingMineMutations.toList()
        pendingMineMutations.clear()

        mutableState.update { old ->
            val roles = applyMutations(old.mineRoles, mutations)
            old.copy(
                mineRoles = roles,
                mineLoadState = if (roles.isEmpty()) {
                    PageEmptyState
                } else {
                    PageContentState
                }
            )
        }
    }

    fun loadMineFirstPage(
        userId: String,
        initialState: AccountRoleSnapshot? = null,
        onError: (String) -> Unit = {}
    ) {
        scope.launch {
            try {
                // Without an initial snapshot, the whole state is replaced, which also resets
                // categories to their defaults. A refresh has already set the loading state, so it
                // is left alone here.
                if (initialState == null) {
                    mutableState.value = AccountRoleSnapshot(
                        userId = userId,
                        mineLoadState = PageLoadingState
                    )
                }

                val page = repository.loadMyRolesPage(
                    cursor = null,
                    limit = pageSize
                )

                finishMineLoad(
                    roles = page.items,
                    hasMore = page.hasNext,
                    nextCursor = page.nextCursor
                )
            } catch (error: CancellationException) {
                // Cancellation is rethrown, so a cancelled load, as from refreshMine or reset, is
                // not caught by the Throwable branch and shown as an error.
                throw error
            } catch (_: UnauthenticatedRoleApiException) {
                mineJob = null
                pendingMineMutations.clear()
                // The snapshot is cleared only if it still belongs to this user, so a newer user's
                // state is kept.
                if (mutableState.value.userId == userId) {
                    mutableState.value = AccountRoleSnapshot()
                }
            } catch (error: Throwable) {
                // Buffered changes are replayed onto the roles still shown. An error page appears
                // only when no roles remain. After a failed refresh, the append state from before
                // the refresh comes back; with no initial snapshot, it becomes an error.
                if (mutableState.value.userId == userId) {
                    replayPendingMineMutations()
                    mutableState.update { old ->
                        old.copy(
                            mineLoadState = if (old.mineRoles.isEmpty()) {
                                PageErrorState(error.message.orEmpty())
                            } else {
                                PageContentState
                            },
                            mineAppendState = when {
                                old.mineRoles.isEmpty() -> LoadEndState
                                initialState != null -> initialState.mineAppendState
                                else -> LoadErrorState(error.message.orEmpty())
                            },
                            isMineRefreshing = false
                        )
                    }
                }
                // Called for every failure other than cancellation and unauthentication, even if
                // the user has changed. A null message becomes an empty string.
                onError(error.message ?: "")
            }
        }.also { job ->
            mineJob = job
            job.invokeOnCompletion {
                // This identity check stops an older, cancelled job's completion from clearing the
                // handle of a newer load.
                if (mineJob === job) {
                    mineJob = null
                }
            }
        }
    }

    fun refreshMine(
        onError: (String) -> Unit = {}
    ) {
        // A running load is left alone unless the append state is loading. Only then is the job
        // cancelled and replaced.
        val userId = mutableState.value.userId ?: return
        val current = mutableState.value
        if (
            mineJob?.isActive == true &&
            current.mineAppendState != LoadLoadingState
        ) {
            return
        }

        mineJob?.cancel()
        mineJob = null
        // The snapshot is taken before the state changes. A loading append state is stored as
        // idle, so restoring it after a failure cannot leave paging stuck in loading.
        val refreshing = current.copy(
            mineAppendState = when (current.mineAppendState) {
                LoadLoadingState -> LoadIdleState
                else -> current.mineAppendState
            }
        )
        // Old roles stay visible while the refresh runs. Appending is closed until the new page
        // decides the append state.
        mutableState.update { old ->
            old.copy(
                mineLoadState = PageLoadingState,
                mineAppendState = LoadEndState,
                isMineRefreshing = true
            )
        }
        loadMineFirstPage(
            userId = userId,
            initialState = refreshing,
            onError = onError
        )
    }

    private companion object {
        const val DEFAULT_PAGE_SIZE = 20

        /**
         * Mutations are folded in order over the list. The result has unique ids and is ordered by
         * RoleSummaryComparator.
         */
        fun applyMutations(
            roles: List<RoleSummary>,
            mutations: List<CreatorService>
        ): List<RoleSummary> {
            var current = roles
            mutations.forEach { mutation ->
                val cacheMutation = when (mutation) {
                    is Full -> mutation.value
                    is Partial -> {
                        val change = mutation.value
                        // A partial change is resolved against the list as earlier mutations left
                        // it, looked up by the trimmed id. A null cache mutation skips that
                        // change.
                        val characterId = change.character?.characterId?.trim()
                        val cached = current.firstOrNull { it.characterId == characterId }
                        change.toRoleCacheMutation(cached)
                    }
                } ?: return@forEach

                current = when (cacheMutation) {
                    is UpsertRole -> {
                        val role = cacheMutation.role
                        val index = current.indexOfFirst {
                            it.characterId == role.characterId
                        }
                        val mutable = current.toMutableList()
                        if (index >= 0) {
                            mutable[index] = role
                        } else {
                            // Keep a pinned role at the front; otherwise new
                            // roles are inserted first.
                            val insertAt = if (mutable.firstOrNull()?.pinned == true) 1 else 0
                            mutable.add(insertAt, role)
                        }
                        mutable
                    }
                    is DeleteCharacter -> {
                        current.filterNot { it.characterId == cacheMutation.characterId }
                    }
                    is CharacterUnavailable -> {
                        // Both removal kinds drop every role with that id. A missing id leaves the
                        // list unchanged.
                        current.filterNot { it.characterId == cacheMutation.characterId }
                    }
                }
            }
            // Drop duplicate ids, keeping the first occurrence, then sort.
            return current
                .distinctBy { it.characterId }
                .sortedWith(RoleSummaryComparator())
        }
    }
}
