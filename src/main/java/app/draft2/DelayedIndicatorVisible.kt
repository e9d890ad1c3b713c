/*
 * Waits 600 ms, then records a generation indicator item for one project in the view model's
 * shared item list and decides whether that project takes over the active indicator. The list is
 * published with a compare-and-set retry loop, so a concurrent writer's change is recomputed
 * against instead of overwritten. The project's pending-job entry is removed right after the
 * delay, and updateHasPendingIndicators runs on both exit paths. On takeover, the view model's
 * active project, tab image, phase, queue flag and progress are overwritten and the running
 * generation job is cancelled. Then either the paused, bubble-less state is set or a new phase
 * loop is launched.
 */
package app.draft2

import androidx.lifecycle.viewModelScope
import com.callelor.moment.home.page.main.viewmodel.GenerationIndicatorItem
import com.callelor.moment.home.page.main.viewmodel.GenerationIndicatorPhase
import com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel
import com.callelor.moment.home.page.main.viewmodel.TabImageSource
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lacp.LogUtils

class DelayedIndicatorVisible(
    private val viewModel: HomeMainViewModel,
    private val projectId: String,
    private val tabImage: TabImageSource?,
    private val phase: GenerationIndicatorPhase,
    private val skipBubble: Boolean
) {
    /**
     * delay is cancellable, so if the calling coroutine is cancelled during these 600 ms, nothing
     * below runs.
     */
    suspend fun show() {
        delay(600)

        // The pending entry is removed before the logout check, so it is dropped even when the
        // method returns early.
        viewModel.pendingIndicatorJobs.remove(projectId)

        if (viewModel.clearIndicatorIfLoggedOut("apply delayed visible projectId=$projectId")) {
            viewModel.updateHasPendingIndicators()
            return
        }

        LogUtils.debug("MainViewModel", "setGenerationIndicatorVisible: 600ms delay completed for projectId=$projectId")

        // 若该项目条目已存在则切换到指定阶段，否则追加新条目。
        val generationItems = viewModel.generationItemsMutable.value
        // Read once from a snapshot taken before the retry loop; it only selects the takeover rule
        // further down.
        val hadExisting = generationItems.any { it.projectId == projectId }
        var updatedCurrent: GenerationIndicatorItem? = null
        lateinit var updated: List<GenerationIndicatorItem>

        // Each pass rebuilds the list from the latest value and publishes it only if no other
        // writer replaced the list in between; otherwise it retries with the fresh value.
        while (true) {
            val current = viewModel.generationItemsMutable.value
            val newList = if (current.any { it.projectId == projectId }) {
                current.map { item ->
                    if (item.projectId != projectId) return@map item
                    // A null tabImage keeps the image the item already had.
                    val nextTabImage = tabImage ?: item.tabImage
                    // The queue flag sticks once set: an item previously QUEUING that now moves to
                    // GENERATING keeps startedFromQueue = true.
                    val startedFromQueue = item.startedFromQueue || viewModel.getSafePhase(item) == GenerationIndicatorPhase.QUEUING || phase == GenerationIndicatorPhase.QUEUING
                    val updatedItem = item.copy(tabImage = nextTabImage, phase = phase, startedFromQueue = startedFromQueue)
                    updatedCurrent = updatedItem
                    updatedItem
                }
            } else {
                // A new item is flagged startedFromQueue only when it first appears in QUEUING.
                val newItem = GenerationIndicatorItem(projectId, tabImage, phase, phase == GenerationIndicatorPhase.QUEUING)
                updatedCurrent = newItem
                current + newItem
            }

            updated = newList
            // After a successful swap, updated and updatedCurrent describe exactly the list that
            // was published.
            if (viewModel.generationItemsMutable.compareAndSet(current, newList)) break
        }

        // 之前没有该条目时，只要 active 不是它就抢占 active；已有条目时仅在 active 为空时抢占。
        if (if (hadExisting) viewModel.activeProjectIdMutable.value == null else viewModel.activeProjectIdMutable.value != projectId) {
            val activeItem = updatedCurrent ?: GenerationIndicatorItem(
                projectId = projectId,
                tabImage = tabImage,
                phase = phase
            )

            viewModel.activeProjectIdMutable.value = activeItem.projectId
            viewModel.tabImageMutable.value = activeItem.tabImage
            viewModel.phaseMutable.value = viewModel.getSafePhase(activeItem)
            viewModel.startedFromQueueMutable.value = activeItem.startedFromQueue

            viewModel.preloadTabImage(activeItem.tabImage)
            viewModel.updatePollingQueue(markStartTime = true)

            // The previous loop is cancelled before the new state is set, so it stops driving the
            // shared fields.
            viewModel.generationJob?.cancel()

            // In this path no new phase loop is launched; the indicator is shown paused.
            if (skipBubble) {
                viewModel.syncingMutable.value = false
                viewModel.markPaused()

                // GENERATING resumes cached progress, or 0.1 when nothing is cached. Other phases
                // stop the animation, clear stored progress for this project and reset progress to
                // 0.
                if (viewModel.getSafePhase(activeItem) == GenerationIndicatorPhase.GENERATING) {
                    val restored = viewModel.resolveGeneratingProgress(
                        projectId = activeItem.projectId ?: projectId,
                        defaultIfNoCache = 0.1f
                    )
                    viewModel.progressMutable.value = restored
                    viewModel.startProgressAnimation(activeItem.projectId ?: projectId)
                } else {
                    viewModel.progressJob?.cancel()
                    GenerationProgressStore.clearIfProjectMatches(activeItem.projectId ?: projectId)
                    viewModel.progressMutable.value = 0f
                }
                LogUtils.debug("MainViewModel", "Skip bubble phase, show directly on MeBarItem")
            } else {
                // The bubble path marks syncing, clears the pause state and later starts a phase
                // loop.
                viewModel.syncingMutable.value = true
                viewModel.resetPauseState()

                if (viewModel.getSafePhase(activeItem) == GenerationIndicatorPhase.GENERATING) {
                    // 生成中优先使用缓存进度并继续动画。
                    val restored = viewModel.resolveGeneratingProgress(
                        projectId = activeItem.projectId ?: projectId,
                        defaultIfNoCache = 0.1f
                    )
                    viewModel.progressMutable.value = restored
                    viewModel.startProgressAnimation(activeItem.projectId ?: projectId)
                } else {
                    viewModel.progressJob?.cancel()
                    GenerationProgressStore.clearIfProjectMatches(activeItem.projectId ?: projectId)
                    viewModel.progressMutable.value = 0f
                }

                // The loop runs in viewModelScope, so it outlives this caller. It is stored so the
                // next takeover can cancel it.
                viewModel.generationJob = viewModel.viewModelScope.launch {
                    viewModel.runActivePhaseLoop(activeItem)
                }
            }
        } else if (viewModel.activeProjectIdMutable.value == projectId) {
            val activeItem = updatedCurrent ?: GenerationIndicatorItem(
                projectId = projectId,
                tabImage = tabImage ?: viewModel.tabImageMutable.value,
                phase = phase,
                startedFromQueue = viewModel.startedFromQueueMutable.value
            )

            // Example: same phase and a null tabImage means no upsert; a phase change or a new
            // image triggers one.
            if (viewModel.phaseMutable.value != viewModel.getSafePhase(activeItem) || tabImage != null) {
                viewModel.upsertGenerationItem(activeItem)
            }
        }

        // Recomputed because pendingIndicatorJobs changed at the top.
        viewModel.updateHasPendingIndicators()
    }
}
