/*
 * Renders one row of a follow list: an avatar, the nickname and, unless the row is the signed-in
 * account, a follow button. Tapping the row calls onItemClick. Tapping the button calls
 * onItemButtonClick at once when not yet following. When already following, it first opens a
 * confirmation dialog, and only that dialog's confirm action calls onItemButtonClick. A local
 * showCancelDialog flag gates the dialog, while the follow state is only read from
 * user.isFollowing and never changed here, so the button changes only when a different user value
 * is passed in.
 */
package follow.widget

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R
import app.account.AccountHelper
import app.compose2.debounceClick
import app.compose2.debugTestTag
import jwra.rememberOverlayIndication
import drawable.CommonIcons
import drawable.avatarBorder
import follow.utils.followBtnBg
import follow.utils.followTextColor
import follow.utils.getFollowText
import compose.widget.CommonHorizontalDialog
import kert.AppTheme

@Composable
fun FollowItem(user: BaseUserInfo, tabType: String, onItemClick: () -> Unit, onItemButtonClick: () -> Unit) {
    // remember keeps the flag across recompositions, and each row holds its own flag, so opening
    // the dialog on one row does not affect the others.
    val showCancelDialog = remember { mutableStateOf(false) }
    // Rechecked on every composition, so a different user or account passed later is compared
    // afresh.
    val isCurrentUser = user.userId == AccountHelper.currentUserId()
    // Keyed on Unit, the effect is set up once when the item enters composition, and its dispose
    // block runs when the item leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            // Reset state when the composable is disposed
            showCancelDialog.value = false
        }
    }

    // The click modifier comes before padding, so the tappable area and its overlay indication
    // cover the whole row, including the 16 dp and 12 dp margins.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .debounceClick(interactionSource = remember { MutableInteractionSource() }, indication= rememberOverlayIndication()){onItemClick()}
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both the placeholder and the error painter use the default avatar, so a slow or failing
        // image load still shows a 56 dp circle. Clipping after size crops the image to that
        // circle.
        AsyncImage(
            model = OssUrlUtils.getAvatarRes(user.avatar),
            contentDescription = "Avatar",
            modifier = Modifier
                .avatarBorder()
                .size(56.dp)
                .clip(CircleShape),
            placeholder = painterResource(CommonIcons.defaultAvatar),
            error = painterResource(CommonIcons.defaultAvatar),
            contentScale = ContentScale.Crop,
        )

        // weight(1f) gives the name whatever width is left after the 56 dp avatar, the button slot
        // and two 12 dp gaps. A long name therefore ellipsizes after two lines instead of pushing
        // the button off the row.
        Text(
            text = user.nickname,
            modifier = Modifier
                .wrapContentHeight()
                .weight(1f),
            color = AppTheme.colors.textPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )

        // The minimum 80 dp width is kept even when no button is drawn, so names end at the same
        // place on every row, including the current user's.
        Box(
            modifier = Modifier.widthIn(min = 80.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // There is only one branch, so for the current user this slot stays empty.
            when {
                !isCurrentUser -> {
                    // Follow button
                    Box(
                        modifier = Modifier
                            .defaultMinSize(minWidth = 80.dp, minHeight = 36.dp)
                            .debugTestTag("profile_relation_follow_button")
                            .followBtnBg(user.isFollowing)
                            .debounceClick {
                                // The choice uses user.isFollowing from the composition that built
                                // this lambda, so it follows whatever state the caller last passed
                                // in.
                                if (user.isFollowing) {
                                    // Show cancel follow dialog first
                                    showCancelDialog.value = true
                                } else {
                                    // Execute follow action
                                    onItemButtonClick()
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = user.getFollowText(),
                            color = followTextColor(user.isFollowing),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.W500
                        )
                    }
                }
            }
        }
    }

    // --------------------- Dialog ---------------------
    if (showCancelDialog.value) {
        // Both actions clear the flag before anything else, so the dialog closes either way.
        // Confirm calls onItemButtonClick, the same callback the follow tap uses, and no argument
        // is passed to tell the two apart.
        CommonHorizontalDialog(
            title = stringResource(R.string.home_notification_cancel_follow_title),
            cancelText = stringResource(R.string.home_notification_keep_following),
            confirmText = stringResource(R.string.home_notification_cancel_follow_action),
            onCancel = { showCancelDialog.value = false },
            onConfirm = {
                showCancelDialog.value = false
                onItemButtonClick()
            }
        )
    }
}

/**
 * Renders FollowItem in the IDE preview with empty user fields and no-op callbacks.
 */
@Preview(showBackground = true)
@Composable
private fun FollowListItemPreview() {
    FollowItem(
        user = BaseUserInfo(userId = "", nickname = "", avatar = "", shortId = ""),
        onItemClick = {},
        onItemButtonClick = {},
        tabType = ""
    )
}
