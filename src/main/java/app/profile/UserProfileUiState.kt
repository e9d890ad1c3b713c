/*
 * User profile screen state: loading and error page flags, the selected tab, role paging, and
 * dialog and sheet visibility.
 */
package app.profile

import feature.config.FeatureConfigs

internal data class UserProfileUiState(
    val isLoadingPage: Boolean = false,
    val isErrorPage: Boolean = false,
    val isRefreshing: Boolean = false,
    val isCreationTabRedesignEnabled: Boolean = FeatureConfigs.isCreationTabRedesignEnabled(),
    val selectedContentTab: ListTab = ListTab.Feeds,
    val profileRoles: ProfileRolePagingState = ProfileRolePagingState(),
    val shouldTriggerRefreshAnimation: Boolean = false,
    val showCancelFollowDialog: Boolean = false,
    val enableShowFollowActionState: Boolean = false,
    val showMoreSheet: Boolean = false,
)
