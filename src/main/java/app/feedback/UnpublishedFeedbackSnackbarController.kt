package app.feedback

import app.dispatch.StringFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Controller that drives the lightweight unpublished-project feedback snackbar.
 *
 * @param repository Repository that checks eligibility and reports snackbar events.
 * @param scope Coroutine scope for side-effect launches.
 * @param tracker Optional analytics tracker.
 * @param autoDismissMillis Auto-dismiss timeout in milliseconds, or [Long.MAX_VALUE] to disable.
 */
class UnpublishedFeedbackSnackbarController(
    internal val repository: ProjectSnackbarFeedbackRepository,
    private val scope: CoroutineScope,
    private val tracker: FeedbackSink = AnalyticsFeedbackSink,
    private val autoDismissMillis: Long = DEFAULT_AUTO_DISMISS_MILLIS,
) {
    private companion object {
        const val TAG = "UnpublishedFeedbackSnackbarController"
        const val DEFAULT_AUTO_DISMISS_MILLIS: Long = 3_000L
    }

    private val _uiState = MutableStateFlow<UnpublishedFeedbackSnackbarUiState?>(null)

    /** Exposes current UI snackbar state. */
    val uiState: StateFlow<UnpublishedFeedbackSnackbarUiState?> = _uiState.asStateFlow()

    private val publishedProjectIds = mutableSetOf<String>()
    private val shownProjectIds = mutableSetOf<String>()
    private val dismissedProjectIds = mutableSetOf<String>()
    private val loadingProjectIds = mutableSetOf<String>()

    private var autoDismissJob: Job? = null

    /**
     * Requests snackbar evaluation for the given [projectId].
     */
    fun requestSnackbar(projectId: String) {
        // Blank IDs and projects already shown, loading or marked published return before any
        // eligibility load is launched.
        if (projectId.isBlank() || projectId in shownProjectIds || projectId in publishedProjectIds) return
        if (!loadingProjectIds.add(projectId)) return

        scope.launch {
            try {
                loadAndShowSnackbar(projectId)
            } finally {
                loadingProjectIds.remove(projectId)
            }
        }
    }

    /**
     * Marks a project as published. Suppresses future snackbars for this project.
     */
    fun markPublished(projectId: String) {
        if (projectId.isNotBlank()) {
            publishedProjectIds.add(projectId)
        }
    }

    /**
     * Dismisses the current snackbar. Only a user swipe-down triggers the follow-up action.
     */
    fun dismiss(reason: FeedbackTrigger) {
        val published = _uiState.value
        // Nothing is showing, so there is nothing to dismiss. A late timeout after a user dismiss
        // ends here.
        if (published == null) return

        // Cancels the pending timeout so it cannot dismiss a later snackbar.
        autoDismissJob?.cancel()
        autoDismissJob = null

        _uiState.value = null

        // Only a user swipe-down is reported as a dismissal. Timeouts and other reasons just hide
        // the snackbar.
        if (reason == FeedbackTrigger.SWIPE_DOWN_BY_USER) {
            scope.launch { chainToLoginPrompt(published.projectId) }
        }
    }

    private suspend fun loadAndShowSnackbar(projectId: String) {
        val eligibility = repository.getSnackbarEligibility(projectId)

        // Published is checked again because markPublished may run while the eligibility call is
        // suspended.
        if (eligibility.eligible && projectId !in publishedProjectIds) {
            // Recorded before the state update so later requests for this project stop at the
            // early return.
            shownProjectIds.add(projectId)
            _uiState.value = UnpublishedFeedbackSnackbarUiState(
                projectId = projectId,
                imageUrl = eligibility.imageUrl,
            )
            // Reporting runs in its own coroutine, so a slow or failed report never delays showing
            // or the timer.
            reportShown(projectId)
            tracker.trackSnackbarShown(projectId)
            scheduleAutoDismiss(projectId)
        }
    }

    private fun scheduleAutoDismiss(projectId: String) {
        autoDismissJob?.cancel()
        // The previous timer is cancelled even when auto-dismiss is disabled.
        if (autoDismissMillis == Long.MAX_VALUE) return

        autoDismissJob = scope.launch {
            delay(autoDismissMillis)
            val current = _uiState.value
            // Dismisses only if this project's snackbar is still the one showing.
            if (current?.projectId == projectId) {
                dismiss(FeedbackTrigger.TIMEOUT)
            }
        }
    }

    private fun reportShown(projectId: String) {
        scope.launch {
            val success = repository.report(
                projectId = projectId,
                outcome = PromptOutcome.SHOWN,
            )
            // A failed report is only logged. The snackbar stays visible.
            if (!success) {
                StringFormatter.logWarning("report shown failed: projectId=", projectId, TAG)
            }
        }
    }

    private suspend fun chainToLoginPrompt(projectId: String) {
        // The dismissal report runs on the IO dispatcher.
        withContext(Dispatchers.IO) {
            repository.report(
                projectId = projectId,
                outcome = PromptOutcome.DISMISSED,
            )
        }
    }
}
