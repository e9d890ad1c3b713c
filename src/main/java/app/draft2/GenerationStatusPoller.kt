package app.draft2

import com.callelor.moment.common.bean.user.DraftItem
import com.callelor.moment.common.bean.user.isInGenerationQueue
import draft.read.BatchDraftUseCase
import draft.read.DraftBatchResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import lacp.AppLogger

/**
 * Service for polling project generation status from backend.
 *
 * Polls the status of projects while they are in queue or generating.
 */
class GenerationStatusPoller(
    private val coroutineScope: CoroutineScope
) {
    companion object {
        private const val POLLING_INTERVAL_MS = 300_000L
        private const val TAG = "GenerationStatusPoller"
    }
    
    private val statusUseCase = BatchDraftUseCase()
    
    // Called with the project id once it is no longer queued or generating
    var onProjectCompleted: ((String) -> Unit)? = null
    // Called with the project id and its draft while it is queued or generating
    var onProjectProgress: ((String, DraftItem) -> Unit)? = null
    
    // Current polling job and the project ids it covers
    private var pollingJob: Job? = null
    private var trackedProjectIds: Set<String> = emptySet()
    
    // Starts polling the given projects; an active job for the same set is kept
    fun startPolling(projectIds: List<String>, skipFirstCheck: Boolean = false) {
        // Blank ids and duplicates are dropped, e.g. ["a", "", "a", "b"] becomes ["a", "b"]; an
        // empty result stops any running poll.
        val normalized = projectIds.filter { it.isNotBlank() }.distinct()
        if (normalized.isEmpty()) {
            AppLogger.logD("No projects to poll, stopping", TAG)
            stopPolling()
            return
        }
        
        val normalizedSet = normalized.toSet()
        
        // Check if already polling same projects
        if (pollingJob?.isActive == true && trackedProjectIds == normalizedSet) {
            AppLogger.logD("Already polling same projects, skip restart, skipFirstCheck=$skipFirstCheck", TAG)
            return
        }
        
        // Different project set or not active, restart
        if (pollingJob?.isActive == true) {
            AppLogger.logD("Project list changed, restarting polling", TAG)
            stopPolling()
        }
        
        // Track the new project set
        trackedProjectIds = normalizedSet
        AppLogger.logD("Starting polling for ${normalized.size} projects, skipFirstCheck=$skipFirstCheck", TAG)
        // The list is captured at launch and never shrinks, so finished projects keep being
        // checked and may be reported complete again on each pass.
        pollingJob = coroutineScope.launch {
            if (!skipFirstCheck) {
                checkProjectsStatus(normalized)
            }
            while (isActive) {
                // Checks run every 300,000 ms, five minutes apart, after the optional immediate
                // first check.
                delay(POLLING_INTERVAL_MS)
                checkProjectsStatus(normalized)
            }
        }
    }
    
    fun stopPolling() {
        pollingJob?.cancel()
        pollingJob = null
        // Resetting the tracked set lets a later start with the same ids launch a new job.
        trackedProjectIds = emptySet()
        AppLogger.logD("Polling stopped", TAG)
    }
    
    // Fetch draft status and notify listeners
    private suspend fun checkProjectsStatus(projectIds: List<String>) {
        AppLogger.logD("Checking status for projects: $projectIds", TAG)

        when (val result = statusUseCase.fetchBatchDrafts(projectIds)) {
            is DraftBatchResult.Success -> {
                val drafts = result.drafts
                AppLogger.logD("Got ${drafts.size} draft statuses", TAG)

                for (projectId in projectIds) {
                    val draft = drafts[projectId]

                    // A project missing from the batch response is treated as finished rather than
                    // still pending.
                    if (draft == null) {
                        AppLogger.logD("Project $projectId not found, marking as completed", TAG)
                        onProjectCompleted?.invoke(projectId)
                        continue
                    }

                    when {
                        // The queue check comes first, so a queued draft reports progress whatever
                        // its draftStatus is.
                        draft.isInGenerationQueue() -> {
                            AppLogger.logD("Project $projectId still in queue, position=${draft.queuePosition}", TAG)
                            onProjectProgress?.invoke(projectId, draft)
                        }
                        // 3: generating
                        draft.draftStatus == 3 -> {
                            AppLogger.logD("Project $projectId is generating", TAG)
                            onProjectProgress?.invoke(projectId, draft)
                        }
                        else -> {
                            // Status changed to something else - completed, failed, etc.
                            AppLogger.logD("Project $projectId status changed to ${draft.draftStatus}, marking as completed", TAG)
                            onProjectCompleted?.invoke(projectId)
                        }
                    }
                }
            }
            is DraftBatchResult.Error -> {
                // A failed fetch fires no callbacks; the loop simply retries after the next
                // interval.
                AppLogger.logW("Failed to check project status: ${result.message}", TAG)
            }
        }
    }
}
