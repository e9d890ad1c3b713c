package zendario.uplift

/**
 * OverviewStory UI State
 */
data class OverviewStoryUiState(
    val isLoading: Boolean = false,
    val isLoadingArtStyles: Boolean = false,
    val errorMessage: String? = null
)
