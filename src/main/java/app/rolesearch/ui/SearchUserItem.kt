/*
 * Renders one row of user search results: an avatar, the nickname, the account short id and a
 * follow button that is hidden when the row shows the signed-in user. Tapping the row calls
 * onItemClick. If the user is not followed, the button calls onItemButtonClick at once. If the
 * user is already followed, the button first raises a local dialog flag, and the same callback
 * runs only after the confirmation dialog is accepted. The flag lives in remembered state. The
 * dialog's cancel and confirm actions clear it, and ResetFollowStateEffect clears it when the item
 * leaves composition.
 */
package app.rolesearch.ui

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.callelor.moment.common.bean.user.BaseUserInfo
import com.callelor.moment.common.upload.OssUrlUtils.getAvatarRes
import com.callelor.moment.common.StringResIds
import com.callelor.moment.home.HomeStrings as HomeStringResIds
import compose.widget.CommonHorizontalDialog
import compose.widget.StandardDialogButton
import app.account.AccountHelper
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.util2.StringResources
import drawable.CommonIcons
import drawable.avatarBorder
import follow.utils.followBtnBg
import follow.utils.followTextColor
import follow.utils.getFollowText
import kert.AppTheme

/**
 * 搜索用户列表项
 */
@Composable
fun SearchUserItem(user: BaseUserInfo, onItemClick: () -> Unit, onItemButtonClick: () -> Unit) {
    // Survives recomposition; the follow button sets it and the block after the Row reads it to
    // decide whether the dialog is drawn.
    val isShowFollowDialog = remember { mutableStateOf(false) }
    // Recomputed when the user or the signed-in account changes.
    val currentUserId = AccountHelper.currentUserId()
    // Compares the two ids directly, e.g. currentUserId "42" and user.userId "42" give true, which
    // hides the follow button.
    val isSelf = remember(currentUserId, user.userId) { currentUserId == user.userId }
    // The Unit key runs the effect once each time the item enters composition; disposing the
    // returned object resets the flag, so an item removed while its dialog is open does not come
    // back with the flag still true.
    DisposableEffect(Unit) {
        ResetFollowStateEffect(isShowFollowDialog)
    }
    // The click modifier comes before padding, so the debounced ripple and touch area cover the
    // padded bounds of the whole row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .debugTestTag("search_user_cell")
            .debounceClick(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(color = AppTheme.colors.ripple),
                onClick = onItemClick
            )
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The default avatar is painted while the image loads and when loading fails; Crop plus
        // the circle clip fill the 56dp square.
        AsyncImage(
            model = getAvatarRes(user.avatar),
            contentDescription = "Avatar",
            modifier = Modifier
                .avatarBorder()
                .size(56.dp)
                .clip(CircleShape),
            placeholder = painterResource(CommonIcons.defaultAvatar),
            error = painterResource(CommonIcons.defaultAvatar),
            contentScale = ContentScale.Crop
        )
        // weight(1f) gives the text the width left after the 56dp avatar, the 90dp button box and
        // two 12dp gaps, so a long nickname ellipsizes instead of pushing the button off the row.
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .weight(1f)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = user.nickname,
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth(),
                color = AppTheme.colors.textPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.W500,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            // Joins the localized abbreviation label and the short id with ": ", and cuts it to
            // one line.
            Text(
                text = "${StringResources.getString(StringResIds.common_flavor_account_abbreviation)}: ${user.shortId}",
                modifier = Modifier
                    .padding(top = 4.dp)
                    .wrapContentHeight(),
                color = AppTheme.colors.textSecondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.W400,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }

        // The 90dp box stays even when isSelf hides the button, so text widths line up across
        // rows.
        Box(
            modifier = Modifier.width(90.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            if (!isSelf) {
                Box(
                    modifier = Modifier
                        .defaultMinSize(minWidth = 90.dp, minHeight = 36.dp)
                        .debugTestTag("search_user_follow_button")
                        .followBtnBg(user.isFollowing)
                        .debounceClick {
                            // Unfollowing goes through the confirmation dialog, while following
                            // runs immediately.
                            if (user.isFollowing) {
                                isShowFollowDialog.value = true
                            } else {
                                //添加关注
                                onItemButtonClick()
                            }
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    // Step-based auto size shrinks the label from 15sp toward 10sp so it fits on
                    // one line inside the button after the 10dp padding on each side.
                    Text(
                        text = user.getFollowText(),
                        modifier = Modifier.padding(horizontal = 10.dp),
                        color = followTextColor(user.isFollowing),
                        autoSize = TextAutoSize.StepBased(minFontSize = 10.sp, maxFontSize = 15.sp),
                        fontWeight = FontWeight.W500,
                        lineHeight = 22.sp,
                        maxLines = 1
                    )
                }
            }
        }
    }
    // Drawn outside the Row while the flag is true; confirm clears the flag before calling
    // onItemButtonClick, so one callback serves both follow and unfollow.
    if (isShowFollowDialog.value) {
        CommonHorizontalDialog(
            title = stringResource(HomeStringResIds.home_search_cancel_follow_title),
            cancelText = stringResource(HomeStringResIds.home_search_keep_follow),
            confirmText = stringResource(HomeStringResIds.home_search_cancel_follow),
            confirmButton = StandardDialogButton.confirm(),
            onCancel = {
                isShowFollowDialog.value = false
            },
            onConfirm = {
                //取消关注
                isShowFollowDialog.value = false
                onItemButtonClick()
            }
        )
    }
}

@Composable
@Preview(showBackground = true)
private fun SearchUserItemPreview() {
    // Built from four empty string arguments and no-op callbacks, so only the layout is previewed.
    SearchUserItem(BaseUserInfo("", "", "", ""), {}, {})
}
