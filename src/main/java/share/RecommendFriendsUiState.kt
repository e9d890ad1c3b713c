/*
 * Immutable state for the recommend screen, replaced by copy on each change.
 */
package share

data class RecommendFriendsUiState(
    val isSubmitting: Boolean = false,
    val title: String = "",
    val description: String = "",
    val token: String = "",
    val users: List<RecommendUser> = emptyList()
)
