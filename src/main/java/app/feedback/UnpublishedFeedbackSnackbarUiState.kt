package app.feedback

/**
 * UI state for the lightweight unpublished-project feedback snackbar.
 */
data class UnpublishedFeedbackSnackbarUiState(
    val projectId: String,
    val imageUrl: String?,
)
