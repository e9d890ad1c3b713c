/*
 * Holds the screen's page flags and an optional error message; all start off or null.
 */
package ommy

data class SingleFeedUiState(
    val showLoadingPage: Boolean = false,
    val showErrorPage: Boolean = false,
    val errorMessage: String? = null
)
