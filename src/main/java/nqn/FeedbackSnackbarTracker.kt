package nqn

import analytics.AppLogEventBuilder

/**
 * Reports taps on the unpublished-project feedback snackbar, keyed by project id.
 */
object FeedbackSnackbarTracker {
    fun trackGoFeedbackClick(projectId: String) {
        AppLogEventBuilder.createEvent("project_snackbar_go_feedback_click", "project_id", projectId).report()
    }
}
