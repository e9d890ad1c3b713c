/*
 * Runs a paged role search for one set of query words and publishes its progress as a state flow.
 * query, refresh and loadNext start searches through launchSearch. launchSearch runs the injected
 * search function in the given scope and writes the first page, or appends later pages, into the
 * state. reset bumps counters and cancels the job, so a result from an earlier request, reset,
 * category or owner is dropped. Consumed cursors are remembered, so a repeated or blank cursor
 * becomes an append error that blocks paging until a refresh.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import app.home.search.RoleSearchUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class RoleSearchController(
    private val scope: CoroutineScope,
    private val search: suspend (String, String?) -> RepoResult<RolePage> = { words, cursor ->
        RoleSearchUseCase().searchRoles(words, cursor.orEmpty())
    },
    private val cursorErrorMessage: () -> String,
    private val ownerId: (() -> String)? = null,
) {
    // This is the single source of truth, and every write replaces the whole RoleSearchState.
    private val state = MutableStateFlow(RoleSearchState())
    val stateFlow = state.asStateFlow()

    // This is incremented on every launch and every reset, and a finished search drops its result
    // when this no longer equals the value it captured.
    private var requestId = 0L
    private var resetCount = 0L
    private var job: Job? = null
    // Holds cursors whose pages loaded successfully and is cleared on reset and on a first-page
    // restart.
    private val consumedCursors = linkedSetOf<String>()
    // Permits at most one automatic restart from the first page between resets.
    private var restartDone = false
    private val invalidatedRoleIds = linkedSetOf<String>()
    private var categoryId: String? = null
    private var closed = false

    fun changeCategory(newCategoryId: String?) {
        // An unchanged category is a no-op, so the current results and the running search are
        // kept.
        if (categoryId == newCategoryId) return
        categoryId = newCategoryId
        invalidatedRoleIds.clear()
        reset()
    }

    fun query(words: String, immediate: Boolean = true) {
        if (closed) return
        val cleanWords = words.trim()
        // Words are compared after trimming: with state words "cat", query("  cat ") keeps
        // everything, while "dog" clears the roles and cursors.
        if (cleanWords != state.value.words) {
            reset()
            state.value = RoleSearchState(words = cleanWords)
        }
        // The Idle check stops a repeated call from launching a second first-page search while one
        // is loading or already finished.
        if (immediate && cleanWords.isNotEmpty() && state.value.firstLoadState == PageState.Idle) {
            launchSearch(cursor = null)
        }
    }

    /** Stops the controller for good: the running search is dropped and later queries are ignored. */
    fun close() {
        closed = true
        reset()
    }

    fun refresh() {
        if (closed || state.value.words.isEmpty()) return
        val cleanWords = state.value.words
        // reset empties the words, so query sees a change and relaunches from the first page with
        // the same words.
        reset()
        query(cleanWords)
    }

    fun loadNext(fromRetry: Boolean = false) {
        val current = state.value
        if (closed) return
        // A detected cursor loop, or a second recoverable cursor failure, blocks paging until
        // refresh or reset.
        if (current.requiresRestart) return
        // Only an idle append, or a retry after an append error, may load, so Loading and End are
        // refused.
        val canLoad = current.appendState == LoadState.Idle ||
            (fromRetry && current.appendState is LoadState.Error)
        if (!canLoad) return
        current.nextCursor?.let { launchSearch(it) }
    }

    fun reset() {
        resetCount++
        requestId++
        job?.cancel()
        job = null
        consumedCursors.clear()
        restartDone = false
        state.value = RoleSearchState()
    }

    private fun launchSearch(cursor: String?) {
        val words = state.value.words
        val loadingCategoryId = categoryId
        val loadingResetCount = resetCount
        // These captured values identify this request, and the coroutine compares them with the
        // live fields once the search returns.
        val loadingRequestId = ++requestId
        job?.cancel()
        state.update {
            if (cursor == null) {
                it.copy(firstLoadState = PageState.Loading)
            } else {
                it.copy(appendState = LoadState.Loading)
            }
        }
        // It starts lazily so that job points at this coroutine before its body can run, even on a
        // dispatcher that runs it immediately.
        val loadingJob = scope.launch(start = CoroutineStart.LAZY) {
            val result = search(words, cursor)
            ensureActive()
            // Drop results that belong to an outdated request.
            if (closed ||
                categoryId != loadingCategoryId ||
                resetCount != loadingResetCount ||
                requestId != loadingRequestId ||
                state.value.words != words ||
                (ownerId != null && ownerId.invoke() != loadingCategoryId)
            ) {
                return@launch
            }
            when (result) {
                is FailedResult -> {
                    // A cursor request failing with error code 11 or 14 restarts once from the first page.
                    val recoverableCursor = cursor != null &&
                        result.errorCode in setOf(11, 14)
                    // A restart drops the results and cursors and reloads the first page under the
                    // same words.
                    if (recoverableCursor && !restartDone) {
                        restartDone = true
                        consumedCursors.clear()
                        state.value = RoleSearchState(words = words)
                        launchSearch(cursor = null)
                        return@launch
                    }
                    state.update {
                        if (cursor == null) {
                            it.copy(firstLoadState = PageState.Error(result.message))
                        } else {
                            it.copy(
                                appendState = LoadState.Error(result.message),
                                requiresRestart = recoverableCursor,
                            )
                        }
                    }
                }

                is SuccessResult -> {
                    val page = result.value
                    if (cursor != null) consumedCursors.add(cursor)
                    val nextCursor = page.nextCursor
                    // Paging stops when more pages are claimed but the cursor is blank or already
                    // consumed, for example when cursor p2 comes back twice.
                    val restart = page.hasNext &&
                        (nextCursor.isNullOrBlank() || nextCursor in consumedCursors)
                    state.update { current ->
                        val items = if (cursor == null) page.items else current.roles + page.items
                        // distinctBy keeps the first copy, so page 1 [A,B] plus page 2 [B,C] gives
                        // [A,B,C], and invalidated ids are marked unavailable.
                        val uniqueItems = items
                            .distinctBy(RoleSummary::characterId)
                            .map { role ->
                                if (role.characterId in invalidatedRoleIds) role.copy(isAvailable = false) else role
                            }
                        current.copy(
                            roles = uniqueItems,
                            firstLoadState = if (uniqueItems.isEmpty() && !page.hasNext) {
                                PageState.Empty
                            } else {
                                PageState.Content
                            },
                            appendState = when {
                                restart -> LoadState.Error(cursorErrorMessage())
                                page.hasNext -> LoadState.Idle
                                else -> LoadState.End
                            },
                            nextCursor = nextCursor,
                            requiresRestart = restart,
                        )
                    }
                }
            }
        }
        job = loadingJob
        loadingJob.start()
    }
}
