/*
 * Holds the role list, the first-load and append states and the next-page cursor, and derives the
 * refresh flag from the first-load state.
 */
package app.profile

import com.callelor.moment.home.page.zendario.rolelibrary.RoleSummary

data class ProfileRolePagingState(
    val roles: List<RoleSummary> = emptyList(),
    val firstLoadState: ContentState2 = IdleContent,
    val appendState: LoadState = EndState,
    val nextCursor: String? = null
) {
    fun isRefreshing(): Boolean {
        return firstLoadState.let { state ->
            when (state) {
                is LoadingState -> state.refreshing
                is ContentState -> state.refreshing
                // With no else branch, a new ContentState2 subtype breaks compilation here.
                IdleContent, EmptyContent, is ErrorState -> false
            }
        }
    }
}
