/*
 * Holds one loading flag for draft completion UI, off by default.
 */
package app.draft

data class DraftCompletionUiState(
    val isLoading: Boolean = false
)
