/*
 * Builds a profile page header as a column: a profile card when a profile is present, then
 * optional content tabs. One collapse fraction drives both parts. The card gets it unchanged as
 * its progress, and the tabs get an alpha derived from it. If the profile is null, the card is
 * skipped, but the tabs can still show on their own.
 */
package app.sticker

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import com.callelor.moment.common.bean.user.UserProfile
import app.avatar.upload.UserProfileHeaderCard
import app.profile.ListTab
import app.profile.OcLayoutParams
import profile.ProfileOwnerType
import profile.UserProfileViewModel
import kotlin.ranges.coerceIn

@Composable
fun ProfileHeaderContent(
    profile: UserProfile?,
    userProfileType: ProfileOwnerType,
    profileViewModel: UserProfileViewModel,
    ocLayoutParams: OcLayoutParams?,
    isOwnProfile: Boolean,
    showEditButton: Boolean,
    showFullBodySwitch: Boolean,
    collapseFraction: Float,
    showContentTabs: Boolean,
    isTabSelectionEnabled: Boolean,
    selectedContentTab: ListTab,
    onSwitchToFullBodyClick: () -> Unit,
    onShowEditProfileOverlayClick: (UserProfile) -> Unit,
    onOcCreateEntryClick: () -> Unit,
    onContentTabClick: (ListTab) -> Unit,
    modifier: Modifier = Modifier,
    // The own page's OC create entry: the card shows the OC create placeholder area.
    isOcCreateShown: Boolean = false,
) {
    Column(modifier = modifier) {
        profile?.let {
            // The card's isOcShown comes from showFullBodySwitch and isOcExpanded from
            // isOcCreateShown, and avatar clicks go to the OC create entry callback. Editing is
            // allowed only on the user's own profile when showEditButton is also set, and the edit
            // callback receives this non-null profile.
            UserProfileHeaderCard(
                profileViewModel = profileViewModel,
                profile = it,
                ocLayout = ocLayoutParams,
                userProfileType = userProfileType,
                isOcShown = showFullBodySwitch,
                onSwitchToFullBodyClick = onSwitchToFullBodyClick,
                onShowEditProfileOverlayClick = { onShowEditProfileOverlayClick(it) },
                isEditable = isOwnProfile && showEditButton,
                isOcExpanded = isOcCreateShown,
                progress = collapseFraction,
                onAvatarClick = onOcCreateEntryClick,
            )
        }
        // Worked alpha values: collapse 0 gives 1, 0.25 gives 0.5, and anything at or above 0.5
        // gives 0. The inner clamp keeps out-of-range fractions in bounds.
        if (showContentTabs) {
            // Tabs fade out over the first half of the collapse.
            val tabFadeFraction = ((0.5f - collapseFraction.coerceIn(0f, 1f)) / 0.5f).coerceIn(0f, 1f)
            // The fade only changes drawing through graphicsLayer, so the tabs keep their layout
            // space even at zero alpha.
            ProfileContentTabs(
                selectedTab = selectedContentTab,
                enabled = isTabSelectionEnabled,
                onTabClick = onContentTabClick,
                modifier = Modifier.graphicsLayer { alpha = tabFadeFraction },
            )
        }
    }
}
