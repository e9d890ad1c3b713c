/*
 * Builds the lower part of a profile header in Compose. It shows a row of follow counts, then one
 * of two layouts: edit and invite buttons plus a banner for the user's own profile, or a single
 * follow button for anyone else. Everything shown comes from the passed UserProfile and
 * ProfileOwnerType. Every tap goes back to the caller through a callback, and some taps log an
 * analytics event first. The composable keeps no state of its own, so a new profile value from the
 * caller redraws the counts and the follow state.
 */
package app.avatar.upload

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import com.callelor.moment.common.bean.user.AvatarType
import com.callelor.moment.common.bean.user.UserProfile
import com.callelor.moment.common.StringResIds
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringResIds
import app.compose2.debugTestTag
import app.compose2.debounceClick
import kert.AppTheme
import app.compose2.roundedBackground
import app.sticker.FollowTextItem
import app.sticker.UserProfileBanner
import follow.utils.followBtnBg
import follow.utils.getFollowText
import follow.utils.followTextColor
import profile.OcEditPanelTracker
import profile.ProfileOwnerType
import analytics.AppLogEventBuilder
import feature.config.LayoutDimens

/**
 * Pure layout: the caller owns navigation, follow toggling and overlays through the lambdas.
 * hideFollow defaults to false and only matters for other users' profiles, where true drops the
 * follow button entirely.
 */
@Composable
public fun HeaderDefaultBottomCard(
    modifier: Modifier,
    profile: UserProfile,
    userProfileType: ProfileOwnerType,
    hideFollow: Boolean = false,
    navigateToFollowList: (String) -> Unit,
    onFollowButtonClick: () -> Unit,
    onSwitchToFullBodyClick: () -> Unit,
    onShowEditProfileOverlayClick: () -> Unit,
    onInviteFriendClick: () -> Unit,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The stats row grows with its content, keeping at least the configured minimum height,
        // and spaces items 16dp apart. On the own profile it holds three items, otherwise two.
        Row(
            modifier = Modifier.debugTestTag("profile_stat_view")
                .padding(
                    top = LayoutDimens.userProfileDefaultBottomStatsTopPadding,
                    bottom = LayoutDimens.userProfileDefaultBottomStatsBottomPadding
                )
                .heightIn(
                    min = LayoutDimens.userProfileDefaultBottomStatsMinHeight
                ),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only the owner sees the friend count; visitors see following and followers only.
            if (userProfileType == ProfileOwnerType.TYPY_MINE) {
                FollowTextItem(
                    count = profile.friendCount,
                    suffixText = stringResource(StringResIds.common_follow_tab_friends),
                    onClick = { navigateToFollowList("friend") }
                )
            }
            // Each item passes a fixed key ("friend", "following" or "follower") to
            // navigateToFollowList, so the callback must recognise these exact strings to open the
            // right list.
            FollowTextItem(
                count = profile.followingCount,
                suffixText = stringResource(StringResIds.common_follow_tab_following),
                onClick = { navigateToFollowList("following") }
            )
            FollowTextItem(
                count = profile.followerCount,
                suffixText = stringResource(StringResIds.common_follow_tab_followers),
                onClick = { navigateToFollowList("follower") }
            )
        }
        // Any owner type other than TYPY_MINE goes to the else branch, which can end up showing
        // nothing below the stats.
        if (userProfileType == ProfileOwnerType.TYPY_MINE) {
            // The current user gets the edit and invite buttons, followed by the banner.
            Row(
                modifier = Modifier
                    .padding(
                        start = 16.dp,
                        top = LayoutDimens.userProfileDefaultBottomButtonTopPadding,
                        end = 16.dp,
                        bottom = LayoutDimens.userProfileDefaultBottomEditButtonBottomPadding
                    )
                    .height(LayoutDimens.userProfileDefaultBottomButtonHeight)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weight(1f) here and on the invite box splits the row evenly: with a 16dp
                // inset each side and an 8dp gap, each button gets half of the remaining width.
                // Both buttons fill the fixed row height.
                Box(
                    modifier = roundedBackground(
                        24f,
                        Modifier
                                .fillMaxHeight()
                                .weight(1f).debugTestTag("profile_edit_button"),
                        AppTheme.colors.buttonBackground,
                    )
                        .debounceClick {
                            // Users with an OC avatar switch to the full-body view instead of the edit overlay.
                            if (profile.ocDisplay?.avatarType == AvatarType.OC.value) {
                                // If ocDisplay is null, the safe call yields null, the comparison
                                // fails and the else branch runs. So only a profile whose avatar
                                // type equals the OC value takes this path, and the tracker
                                // records the click before the callback switches views.
                                OcEditPanelTracker.trackClick("edit_profile_button")
                                onSwitchToFullBodyClick()
                            } else {
                                // Logs a page_click event with click_name "name_edit" on the
                                // "mine" page before the overlay callback runs, so the event is
                                // sent even if the overlay fails to open.
                                AppLogEventBuilder
                                    .createEvent("page_click", "current_page", "mine")
                                    .putString("click_name", "name_edit")
                                    .send()
                                onShowEditProfileOverlayClick()
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // Label styling (15sp, W500, primary text color) matches the invite button so
                    // the two halves look the same.
                    Text(
                        text = stringResource(HomeStringResIds.home_profile_edit),
                        color = AppTheme.colors.textPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center
                    )
                }
                // Uses the same shape, background and weight as the edit button; only the test
                // tag, the event name and the callback differ.
                Box(
                    modifier = roundedBackground(
                        24f,
                        Modifier
                                .fillMaxHeight()
                                .weight(1f).debugTestTag("profile_invite_friend_button"),
                        AppTheme.colors.buttonBackground,
                    )
                        .debounceClick {
                            // Sends click_name "invite_friends" under the same page_click event
                            // and "mine" page as the edit button, then hands control to the
                            // caller.
                            AppLogEventBuilder
                                .createEvent("page_click", "current_page", "mine")
                                .putString("click_name", "invite_friends")
                                .send()
                            onInviteFriendClick()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(HomeStringResIds.home_profile_invite_friends),
                        color = AppTheme.colors.textPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center
                    )
                }
            }
            // The banner has 8dp horizontal insets and no top padding, so it sits right under the
            // button row; its bottom padding comes from LayoutDimens.
            UserProfileBanner(
                Modifier.padding(
                    start = 8.dp, top = 0.dp,
                    end = 8.dp, bottom = LayoutDimens.userProfileDefaultBottomBannerBottomPadding,
                ),
            )
        } else {
            // 不是当前用户，显示关注按钮
            // 没有被拉黑或拉黑对方的情况下显示
            if (!hideFollow && !profile.isBlocking && !profile.isBlocked) {
                // Modifier order matters: padding comes first, so followBtnBg paints only the
                // fixed-height button area, and debounceClick comes last, so the tappable area
                // matches the painted area and excludes the padding. The button background follows
                // isFollowing.
                Row(
                    modifier = Modifier
                                .padding(
                                    start = 16.dp,
                                    top = LayoutDimens.userProfileDefaultBottomButtonTopPadding,
                                    end = 16.dp,
                                    bottom = LayoutDimens.userProfileDefaultBottomFollowButtonBottomPadding
                                )
                                .fillMaxWidth()
                                .height(LayoutDimens.userProfileDefaultBottomButtonHeight).debugTestTag("profile_follow_button")
                                .followBtnBg(profile.isFollowing)
                        .debounceClick { onFollowButtonClick() },
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 未关注状态显示+图标
                    if (!profile.isFollowing) {
                        // The plus icon has no content description, so screen readers announce
                        // only the label text. The 6dp end padding separates it from that label.
                        Image(
                            painter = painterResource(HomeDrawableIds.home_icon_profile_add),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(end = 6.dp)
                                .size(16.dp)
                        )
                    }
                    // The label and its color both follow the follow state: getFollowText reads
                    // the profile, and followTextColor takes isFollowing, so the text changes with
                    // the background set above.
                    Text(
                        text = profile.getFollowText(),
                        color = followTextColor(profile.isFollowing),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
