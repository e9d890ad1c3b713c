package app.feedback

/**
 * Result of checking whether a project is eligible for the feedback snackbar.
 */
data class ProjectSnackbarEligibility(
    val eligible: Boolean,
    val imageUrl: String?,
)
