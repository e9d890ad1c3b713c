package app.entry

/**
 * App Entry Screen UI State
 * 
 * Contains state for managing privacy agreement and onboarding flows.
 */
data class AppEntryUiState(
    val isPrivacyAgreed: Boolean = false,
    val shouldShowPrivacyUpdateOverlay: Boolean = false,
)
