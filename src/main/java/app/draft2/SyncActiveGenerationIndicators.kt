/*
 * Refreshes the home screen's generation indicator from the active-generations use case. A reply
 * is dropped unless isActiveGenerationSyncCurrent still accepts the three request values. On
 * success, queued and generating drafts become sorted items, merge with the held items, and one of
 * them is applied as the current indicator.
 */
package app.draft2

import com.callelor.moment.home.page.main.viewmodel.GenerationIndicatorPhase
import com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel
import draft.read.GetActiveGenerationsUseCase.ActiveGenerationsResult
import kotlinx.coroutines.flow.update

internal suspend fun HomeMainViewModel.syncActiveGenerationIndicators(
    targetProjectId: String?,
    syncRequest: Int,
    scheduleRequestId: Int,
) {
    when (val result = getActiveGenerationsUseCase.getActiveGenerations()) {
        is ActiveGenerationsResult.Success -> {
            // Checked after the suspending fetch, because newer syncs may have started while it
            // ran.
            if (!isActiveGenerationSyncCurrent(targetProjectId, syncRequest, scheduleRequestId)) return

            val payload = result.data
            // Null lists count as empty. Null drafts, and drafts the converter maps to null, are
            // dropped, and each kept item stays paired with its draft for sorting.
            val queuingItems = (payload.queuedDrafts ?: emptyList())
                .mapNotNull { draft ->
                    if (draft == null) return@mapNotNull null
                    toGenerationIndicatorItem(draft, GenerationIndicatorPhase.QUEUING)?.let { draft to it }
                }
            val generatingItems = (payload.generatingDrafts ?: emptyList())
                .mapNotNull { draft ->
                    if (draft == null) return@mapNotNull null
                    toGenerationIndicatorItem(draft, GenerationIndicatorPhase.GENERATING)?.let { draft to it }
                }
            val sortedNewItems = (queuingItems + generatingItems)
                .sortedWith(DraftUpdatedAtComparator().thenBy { it.first.projectId })
                .map { it.second }

            // With nothing active, the indicator is hidden and the held items are left as they
            // were.
            if (sortedNewItems.isEmpty()) {
                setGenerationIndicatorVisible(false)
                return
            }

            // Keep the tab image and queue origin already known for each project
            generationItemsMutable.update { current ->
                val currentMap = current.associateBy { it.projectId }
                sortedNewItems.map { newItem ->
                    val old = currentMap[newItem.projectId]
                    // A null tab image falls back to the one already known, and startedFromQueue
                    // stays true once it is true.
                    newItem.copy(
                        tabImage = newItem.tabImage ?: old?.tabImage,
                        startedFromQueue = newItem.startedFromQueue || old?.startedFromQueue == true,
                    )
                }
            }

            val newActiveProjectId = activeProjectIdMutable.value
            val carriedItem = generationItemsMutable.value.firstOrNull { it.projectId == newActiveProjectId }
            // The active project keeps focus if it is still listed; otherwise the first sorted
            // item is shown.
            val activeItem = carriedItem ?: sortedNewItems.first()
            val activePhase = getSafePhase(activeItem)
            val progress = if (activePhase == GenerationIndicatorPhase.GENERATING) {
                // Progress is floored at 0.5 before resolving, so a held 0.2 is passed as 0.5 and
                // a held 0.8 stays 0.8.
                resolveGeneratingProgress(activeItem.projectId, progressMutable.value.coerceAtLeast(0.5f))
            } else {
                0f
            }
            applyCurrentIndicatorItem(activeItem, emitProgress = false, progress)
            updatePollingQueue(started = false)
        }
        is ActiveGenerationsResult.Failed -> {
            // Failures only log, and only for a current sync, so the indicator state is left
            // unchanged.
            if (isActiveGenerationSyncCurrent(targetProjectId, syncRequest, scheduleRequestId)) {
                android.util.Log.e("MainViewModel", "syncActiveGenerationIndicators failed: ${result.message}")
            }
        }
    }
}
