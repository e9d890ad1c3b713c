/*
 * Keeps the draft page's state in one StateFlow and drives first loads, refreshes and paging,
 * running each step as a separate lambda class launched in viewModelScope. startFirstLoad and
 * loadMoreDrafts check the current state, write a loading state, then launch work. Each keeps its
 * Job so a newer load can cancel the older one. reduceFirstSuccess and reduceFirstFailure map a
 * first-load result onto the state. While alive it also listens for push clicks and emits picked
 * drafts through a shared flow with one spare buffer slot.
 */
package com.callelor.moment.home.page.draft

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callelor.moment.common.bean.push.PushMessage
import com.callelor.moment.common.bean.push.isGenerateResult
import com.callelor.moment.common.bean.push.isGenerateStartedLabel
import com.callelor.moment.common.bean.user.DraftItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import padx.NavigationStateHelper
import app.push.PushDispatcher
import app.push.PushMessageListener
import app.navigation2.DraftKey
import draft.read.BatchDraftUseCase
import draft.read.DeleteDraftUseCase
import draft.read.StoryDraftUseCase
import draft.read.GetUserDraftsUseCase

class DraftViewModel : ViewModel(), PushMessageListener {

    companion object {
        private const val TAG = "DraftViewModel"
        private const val PAGE_SIZE = 20
    }

    internal val deleteDraftUseCase by lazy { DeleteDraftUseCase() }
    internal val getStoryDraftUseCase by lazy { StoryDraftUseCase() }
    private val getUserDraftsUseCase by lazy { GetUserDraftsUseCase() }
    internal val batchDraftUseCase by lazy { BatchDraftUseCase() }

    /**
     * Mutable and internal for code in this module; the UI sees only the read-only uiState view.
     */
    internal val uiStateFlow = MutableStateFlow(DraftUiState())
    val uiState: StateFlow<DraftUiState> = uiStateFlow.asStateFlow()

    // Pagination fields
    internal var currentPage = 1
    private var pageKey: String = ""

    internal var selectedProjectIds = emptyList<String>()

    /**
     * One extra buffer slot lets tryEmit succeed without suspending while a collector is busy. If
     * no one is collecting, the emitted draft is dropped.
     */
    private val _selectedDraftEvent = MutableSharedFlow<DraftItem>(extraBufferCapacity = 1)
    // The draft picked from the list, once its latest data has been loaded.
    val selectedDraftEvent: SharedFlow<DraftItem> = _selectedDraftEvent.asSharedFlow()

    /**
     * Forwards only DraftItem results to selectedDraftEvent; any other value, null included, is
     * ignored.
     */
    internal var resultCallback: ((Any?) -> Unit)? = { draft ->
        if (draft is DraftItem) _selectedDraftEvent.tryEmit(draft)
    }

    // Coroutine jobs
    private var firstLoadJob: Job? = null
    private var loadMoreJob: Job? = null

    init {
        // Registration lasts for the view model's lifetime, and onCleared removes it again.
        PushDispatcher.addListener(this)
    }

    /**
     * Every page is requested with PAGE_SIZE, which is 20.
     */
    internal suspend fun fetchDrafts(pageNum: Int) =
        getUserDraftsUseCase.execute(pageNum, PAGE_SIZE)

    /**
     * A COLD failure replaces the first-load state with DraftSaveAction. A failed REFRESH only
     * clears the refreshing flag and leaves draftList untouched, so the existing list stays on
     * screen.
     */
    internal fun reduceFirstFailure(state: DraftUiState, loadType: DraftLoadMode): DraftUiState =
        when (loadType) {
            DraftLoadMode.COLD -> state.copy(firstLoad = DraftSaveAction)
            DraftLoadMode.REFRESH -> state.copy(firstLoad = ContentState(refreshing = false))
        }

    // An empty first page shows the no-content state; with more pages the append state stays loadable
    internal fun reduceFirstSuccess(state: DraftUiState, drafts: List<DraftItem>, hasMore: Boolean): DraftUiState =
        state.copy(
            draftList = drafts,
            firstLoad = if (drafts.isEmpty()) DraftDiscardAction else ContentState(),
            append = if (hasMore) DraftErrorState else DraftEmptyState
        )

    /**
     * Incoming pushes are ignored; only clicks can trigger a reload.
     */
    override fun onMessageReceived(message: PushMessage) = Unit

    override fun onMessageClicked(message: PushMessage) {
        val data = message.pushMessageData ?: return
        // Reloads only while DraftKey is the top navigation key and the push is a generate result,
        // carries a generate-started label, or carries the named redraw label.
        if (NavigationStateHelper.topNavKey is DraftKey &&
            (data.isGenerateResult() ||
                isGenerateStartedLabel(data.label) ||
                data.label == "single_image_redraw_finish")
        ) {
            // Falls back to businessId when projectId is null; with neither, nothing is reloaded.
            val projectId = data.projectId ?: data.businessId ?: return
            viewModelScope.launch {
                ReloadDraftLambda(
                    viewModel = this@DraftViewModel,
                    projectId = projectId
                )()
            }
        }
    }

    /**
     * The current append state decides whether to fetch the next page. DraftEmptyState never
     * loads, DraftLoadedState loads only on MANUAL, and DraftErrorState always may. A load already
     * in flight is never started a second time.
     */
    fun loadMoreDrafts(trigger: DraftSaveMode = DraftSaveMode.MANUAL) {
        val previousState = uiStateFlow.value
        when (previousState.append) {
            is LoadingState -> {
                // A MANUAL request during an AUTO load only marks that load as manual, turning
                // LoadingState(manual = false) into LoadingState(manual = true), without starting
                // a second fetch.
                if (trigger == DraftSaveMode.MANUAL && !previousState.append.manual) {
                    uiStateFlow.update { current ->
                        current.copy(append = LoadingState(manual = true))
                    }
                }
                return
            }

            is DraftEmptyState -> return
            is DraftLoadedState -> {
                if (trigger == DraftSaveMode.AUTO) return
            }
            is DraftErrorState -> Unit
        }
        // Paging waits until the first load has produced content and no refresh is running.
        if (previousState.firstLoad !is ContentState || previousState.firstLoad.refreshing) return

        // currentPage is read but not changed here; with currentPage 1, this requests page 2.
        val pageToLoad = currentPage + 1
        uiStateFlow.update { current ->
            current.copy(append = LoadingState(manual = trigger == DraftSaveMode.MANUAL))
        }
        val job = viewModelScope.launch {
            with(
                FetchPageLambda(
                    viewModel = this@DraftViewModel,
                    page = pageToLoad
                )
            ) { invoke() }
        }
        loadMoreJob = job
        // The identity check stops a finished older job from clearing the reference to a newer
        // one.
        job.invokeOnCompletion {
            if (loadMoreJob === job) {
                loadMoreJob = null
            }
        }
    }

    /**
     * Launches RefreshDraftsLambda with the given ids and returns at once. Repeated calls each
     * launch their own coroutine; none is merged or cancelled.
     */
    fun deleteDrafts(
        projectIds: List<String>,
    ) {
        viewModelScope.launch {
            RefreshDraftsLambda(
                projectIds = projectIds,
                viewModel = this@DraftViewModel
            )()
        }
    }

    /**
     * COLD resets to the loading state unless a first load is still active. REFRESH needs content
     * on screen and no refresh already running.
     */
    fun startFirstLoad(loadType: DraftLoadMode) {
        val previousState = uiStateFlow.value
        when (loadType) {
            DraftLoadMode.COLD -> {
                val activeFirstLoad = firstLoadJob
                if (activeFirstLoad?.isActive == true) return
            }

            DraftLoadMode.REFRESH -> {
                if (previousState.firstLoad !is ContentState || previousState.firstLoad.refreshing) return
            }
        }
        // Cancels any page fetch and any earlier first load before the state is reset, so only the
        // new load's job stays referenced.
        loadMoreJob?.cancel()
        loadMoreJob = null
        firstLoadJob?.cancel()

        uiStateFlow.update { current ->
            when (loadType) {
                DraftLoadMode.COLD -> current.copy(
                    firstLoad = DraftSubmitAction,
                    append = DraftEmptyState
                )

                // REFRESH keeps draftList on screen. The append state becomes DraftErrorState
                // unless it was DraftEmptyState, so LoadingState or DraftLoadedState is reset as
                // well.
                DraftLoadMode.REFRESH -> current.copy(
                    firstLoad = ContentState(refreshing = true),
                    append = when (current.append) {
                        is DraftEmptyState -> DraftEmptyState
                        else -> DraftErrorState
                    }
                )
            }
        }

        val job = viewModelScope.launch {
            loadDrafts(
                viewModel = this@DraftViewModel,
                loadType = loadType
            )
        }
        firstLoadJob = job
        // Same identity check as for loadMoreJob.
        job.invokeOnCompletion {
            if (firstLoadJob === job) {
                firstLoadJob = null
            }
        }
    }

    override fun onCleared() {
        // viewModelScope is cancelled on clearing as well; the listener must still be removed by
        // hand.
        firstLoadJob?.cancel()
        loadMoreJob?.cancel()
        PushDispatcher.removeListener(this)
    }
}
