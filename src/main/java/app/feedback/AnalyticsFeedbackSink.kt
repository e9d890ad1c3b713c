package app.feedback

import analytics.AppLogEventBuilder

/**
 * Default [FeedbackSink]: reports snackbar events through AppLog, keyed by project id.
 */
object AnalyticsFeedbackSink : FeedbackSink {
    override fun trackSnackbarShown(projectId: String) {
        AppLogEventBuilder.createEvent("project_snackbar_show", "project_id", projectId).report()
    }
}
