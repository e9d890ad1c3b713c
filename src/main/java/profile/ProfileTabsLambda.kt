/*
 * Decides what the profile's content area shows. Tabs appear only when the creation tab redesign
 * is enabled and the profile is not blocking; otherwise Feeds is forced. Feeds reuses the works
 * content, with paging switched off for a blocking profile. Roles wraps the role state with
 * whether the viewer is the profile's owner.
 */
package profile

import app.profile.ListTab
import app.profile.ProfileContentState
import app.profile.Roles
import app.profile.Works
import app.profile.UserProfileUiState
import com.callelor.moment.common.bean.user.UserProfile

internal fun UserProfileViewModel.profileTabs(
    profile: UserProfile?,
    worksContent: Works,
    tabState: UserProfileUiState,
): ProfileContentState {
    val isBlocking = profile?.isBlocking == true
    val isCreationTabRedesignEnabled = tabState.isCreationTabRedesignEnabled
    val rawTab = tabState.selectedContentTab
    val rolesState = tabState.profileRoles
    val ownerRoleEditmode = isCurrentUser()
    val showTabs = isCreationTabRedesignEnabled && !isBlocking
    // With tabs hidden the selected tab is ignored, so Roles can be shown only while showTabs is
    // true.
    val displayedTab = if (showTabs) rawTab else ListTab.Feeds
    val displayedContent = when (displayedTab) {
        ListTab.Feeds -> worksContent.copy(
            paging = if (isBlocking) {
                worksContent.paging.copy(
                    hasMore = false,
                    canAutoLoadMore = false,
                )
            } else {
                worksContent.paging
            },
        )
        ListTab.Roles -> Roles(rolesState, ownerRoleEditmode)
    }
    return ProfileContentState(showTabs, displayedTab, displayedContent)
}
