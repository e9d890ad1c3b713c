/*
 * Builds the works content for a profile list by pairing the given rows with a paging state taken
 * from the tab state and loading flags.
 */
package profile

import profileui.ProfileWorksContent
import app.profile.ProfileWorksPagingState
import profileui.ProfileListItem
import app.profile.UserProfileUiState

internal fun profileContent(
    items: List<ProfileListItem>,
    tabState: UserProfileUiState,
    isCurrentUser: Boolean,
    isLoading: Boolean,
): ProfileWorksContent {
    val isRefreshing = tabState.isRefreshing
    val isLoadingMore = tabState.isLoadingPage
    // Loading more is allowed only for the current user with no load, refresh or page load
    // running; e.g. current user but refreshing gives false.
    val canLoadMore = isCurrentUser && !isLoading && !isRefreshing && !isLoadingMore
    return ProfileWorksContent(
        list = items,
        paging = ProfileWorksPagingState(
            isRefreshing,
            isLoading,
            isCurrentUser,
            canLoadMore,
        ),
    )
}
