package app.feedback

/**
 * Implements SessionContext, the type the feedback snackbar controller takes as its repository.
 */
class ProjectSnackbarFeedbackRepository : SessionContext {
    private companion object {
        const val TAG = "ProjectSnackbarFeedbackRepository"
    }
}
