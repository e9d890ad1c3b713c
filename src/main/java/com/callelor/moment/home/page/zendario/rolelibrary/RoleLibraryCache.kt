/*
 * Process-wide holder for one RoleLibraryViewModel that is shared by every caller. activate
 * switches the account, cancels in-flight loads, and launches the category and first-page loads.
 * Pushed character changes and local mutations are applied to the view model, and the affected
 * role ids are emitted on invalidatedRoleIds. loadMoreMine pages the user's own roles by cursor
 * and allows only one mineJob at a time.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.push.CharacterChange
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.update

object RoleLibraryCache {
    /**
     * Built on first access and never rebuilt, so reset or activate must be used to change its
     * state.
     */
    internal val cache: RoleLibraryViewModel by lazy {
        // 生命周期与整个应用进程一致。
        RoleLibraryViewModel(
            repository = DefaultRoleRepository(),
            scope = BaseApplication.appScope
        )
    }
    /**
     * The newest pushed listVersion that was accepted; null accepts any version, and activate and
     * resetCache both clear it.
     */
    private var lastListVersion: Long? = null
    /**
     * Unbounded buffer lets tryEmit succeed without suspending; with no collector the emitted set is
     * simply lost.
     */
    private val _invalidatedRoleIds = MutableSharedFlow<Set<String>>(extraBufferCapacity = Channel.UNLIMITED)
    /**
     * Read-only view with no replay, so a collector sees only the sets emitted after it
     * subscribes.
     */
    val invalidatedRoleIds: SharedFlow<Set<String>> = _invalidatedRoleIds.asSharedFlow()

    fun activate(userId: String, force: Boolean = false) {
        // Same user without force keeps everything, including lastListVersion.
        if (!force && cache.state.value.userId == userId) return
        lastListVersion = null
        val cache = cache
        // A blank id clears the view model instead of loading.
        if (userId.isBlank()) {
            cache.reset()
            return
        }
        val oldState = cache.mutableState.value
        // Same user keeps the loaded lists but restarts paging from the first page; a different
        // user starts from an empty snapshot.
        val incomingState = if (oldState.userId == userId) {
            oldState.copy(
                categoriesLoadState = PageLoadingState,
                mineLoadState = PageLoadingState,
                mineAppendState = LoadEndState,
                mineNextCursor = null,
                mineFirstPageRoleCount = null
            )
        } else {
            AccountRoleSnapshot(userId, categoriesLoadState = PageLoadingState, mineLoadState = PageLoadingState)
        }
        // Old jobs are cancelled before the new state is published, so their completions cannot
        // overwrite it.
        cache.categoriesJob?.cancel()
        cache.categoriesJob = null
        cache.mineJob?.cancel()
        cache.mineJob = null
        cache.pendingMineMutations.clear()
        cache.mutableState.value = incomingState
        val categoriesJob = cache.scope.launch {
            val result = cache.repository.getRoleCategories(limit = cache.pageSize)
            cache.mutableState.update { state ->
                if (state.userId != userId) return@update state
                when (result) {
                    is SuccessResult -> {
                        state.copy(
                            categories = result.value,
                            categoriesLoadState = PageContentState
                        )
                    }
                    is FailedResult -> {
                        state.copy(
                            categoriesLoadState = PageErrorState(result.message)
                        )
                    }
                }
            }
        }
        cache.categoriesJob = categoriesJob
        categoriesJob.invokeOnCompletion {
            // This clears the field only if no newer job has replaced it since.
            if (cache.categoriesJob === categoriesJob) cache.categoriesJob = null
        }
        // Starts without waiting for the categories job.
        cache.loadMineFirstPage(
            userId
        )
    }

    fun applyCharacterChanges(listVersion: Long?, changes: List<CharacterChange>) {
        // Pushes are ignored while no user is active.
        cache.state.value.userId ?: return
        if (listVersion != null) {
            // 丢弃小于或等于上次已处理版本的推送。
            val lastVersion = lastListVersion
            // For example, after version 5 a push with 5 or 4 is dropped, and 6 is applied and
            // stored; a null version skips the check and stores nothing.
            if (lastVersion != null && listVersion <= lastVersion) return
            lastListVersion = listVersion
        }
        // Taken before applying, so each change can be paired with the role as it was.
        val oldRolesById = cache.state.value.mineRoles.associateBy { it.characterId }
        cache.applyChanges(
            changes.mapTo(ArrayList<CreatorService>()) { change ->
                Partial(
                    change
                )
            }
        )
        val latestRolesById = cache.state.value.mineRoles.associateBy { it.characterId }
        val rollbackMutations = changes.mapNotNull { change ->
            val characterId = change.character?.characterId?.trim()
            val shadow = latestRolesById[characterId]
            // An update whose role still exists afterwards becomes an upsert of the current role;
            // any other change converts using the role from before. Ids are trimmed before lookup.
            if (change.changeType == "update" && shadow != null) UpsertRole(shadow) else change.toRoleCacheMutation(oldRolesById[characterId])
        }
        // Self-image upserts are left out of invalidation.
        val affectedCharacterIds = rollbackMutations.mapNotNull { mutation ->
            when (mutation) {
                is DeleteCharacter -> mutation.characterId
                is CharacterUnavailable -> mutation.characterId
                is UpsertRole -> if (mutation.role.isSelfImage) null else mutation.role.characterId
            }
        }.toSet()
        // Nothing is emitted when no ids are affected.
        if (affectedCharacterIds.isNotEmpty()) _invalidatedRoleIds.tryEmit(affectedCharacterIds)
    }

    fun applyMutation(mutation: CreatorMarker) {
        cache.applyChanges(arrayListOf<CreatorService>(Full(mutation)))
        // The ids are emitted only after the change has been applied, with the same self-image
        // exclusion as for pushes.
        when (mutation) {
            is DeleteCharacter -> _invalidatedRoleIds.tryEmit(
                setOf(
                    mutation.characterId
                )
            )

            is CharacterUnavailable -> _invalidatedRoleIds.tryEmit(
                setOf(
                    mutation.characterId
                )
            )

            is UpsertRole -> if (!mutation.role.isSelfImage) _invalidatedRoleIds.tryEmit(
                setOf(
                    mutation.role.characterId
                )
            )
        }
    }

    fun resetCache() {
        lastListVersion = null
        cache.reset()
    }

    fun loadMoreMine() {
        val snapshot = cache
        val state = snapshot.mutableState
        val previous = state.value
        val requestedUserId = previous.userId
        // Proceeds only with a user, no running mineJob, and an append state that is idle or an
        // error, so loading and ended states block a second call.
        if (requestedUserId == null || snapshot.mineJob?.isActive == true || previous.mineAppendState != LoadIdleState && previous.mineAppendState !is ErrorEvent) return
        val cursor = previous.mineNextCursor ?: return
        // Loading is set before the launch, so an immediate repeat call stops at the guard.
        state.update { current ->
            current.copy(mineAppendState = LoadLoadingState)
        }
        val mineJob = snapshot.scope.launch {
            val page = try {
                snapshot.repository.loadMyRolesPage(cursor = cursor, limit = snapshot.pageSize)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so it is not recorded as a load error.
                throw e
            } catch (e: Exception) {
                // The error state lets a later call retry with the same cursor.
                state.update { current ->
                    if (current.userId != requestedUserId) return@update current
                    current.copy(
                        mineAppendState = LoadErrorState(e.message.orEmpty())
                    )
                }
                return@launch
            }
            val appendableRoles = page.items.distinctBy { it.characterId }
            state.update { current ->
                if (current.userId != requestedUserId) return@update current
                // add returns false for an id already present, so only new roles are appended; for
                // example, mine [a,b] plus a page [b,c] gives [a,b,c].
                val knownIds = current.mineRoles.mapTo(mutableSetOf()) { it.characterId }
                current.copy(
                    mineRoles = current.mineRoles + appendableRoles.filter {
                        knownIds.add(
                            it.characterId
                        )
                    },
                    mineNextCursor = page.nextCursor.takeIf { page.hasNext },
                    mineAppendState = if (page.hasNext && !page.nextCursor.isNullOrBlank()) LoadIdleState else LoadEndState
                )
            }
        }
        snapshot.mineJob = mineJob
        mineJob.invokeOnCompletion {
            // Same guard as for categoriesJob, so a newer mineJob is not cleared.
            if (snapshot.mineJob === mineJob) snapshot.mineJob = null
        }
    }

    fun refreshMine(onError: (String) -> Unit = { }) {
        // Errors are ignored unless the caller passes onError.
        cache.refreshMine(onError)
    }
}
