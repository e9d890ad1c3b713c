/*
 * Shows a modal card that asks the user to confirm deleting a group. It always offers permanent
 * delete and cancel, and adds a switch to friends-only for public content with visibility 2. When
 * the popup appears it reports that it was seen, and each button reports its click with a fixed
 * action label before calling the matching callback. Reports go through StoryEventReporter when a
 * feedTarget is given, and through StoryReporter with the groupId otherwise. DeleteDialogButton
 * draws all three buttons the same way, each with its own text colour and optional test tag.
 */
package share

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.callelor.moment.common.StringResIds as CommonStringResIds
import com.callelor.moment.home.HomeStrings as HomeStringResIds
import kert.AppTheme
import app.compose2.debounceClick
import app.compose2.debugTestTag
import compose.widget.FullScreenDialog
import mers.PermissionType2
import app.model2.FeedInteractionTarget
import app.obtato.StoryEventReporter
import app.obtato.StoryReporter

@Composable
fun DeleteConfirmDialog(
    permission: Int = PermissionType2.PUBLIC.value,
    visibility: Int = 0,
    groupId: String = "",
    feedTarget: FeedInteractionTarget? = null,
    onOnlyFriends: () -> Unit = {},
    onDelete: () -> Unit,
    onCancel: () -> Unit,
    onDismiss: () -> Unit
) {
    // The friends-only option needs both conditions. For example, visibility 2 with PUBLIC
    // permission shows it, while visibility 2 with any other permission hides it, and so does the
    // default visibility of 0.
    val showSetFriends = visibility == 2 && permission == PermissionType2.PUBLIC.value
    // The effect is keyed on feedTarget and groupId. So the visibility report runs once when the
    // dialog enters composition and runs again only if either key changes, not on every
    // recomposition.
    LaunchedEffect(feedTarget, groupId) {
        // feedTarget takes precedence here and in every click handler below; groupId is reported
        // only when feedTarget is null.
        if (feedTarget != null) {
            StoryEventReporter.reportVisibleForDeleteGroupPopup(feedTarget)
        } else {
            StoryReporter.reportVisibleForDeleteGroupPopup(groupId)
        }
    }
    // The dialog is always shown, so the caller shows or hides it by adding or removing this
    // composable. Dismissal through onDismissRequest reports no click, unlike the cancel button.
    FullScreenDialog(
        fullScreen = true,
        onDismissRequest = onDismiss
    ) {
        // The card is a fixed 280 dp wide. The button column's 16 dp padding on each side leaves
        // 280 - 32 = 248 dp, which matches the fixed width of DeleteDialogButton.
        Box(
            modifier = Modifier
                .width(280.dp)
                .clip(RoundedCornerShape(36.dp))
                .background(AppTheme.colors.background),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start

            ) {
                // Title and description sit in their own padded column, so their 20 dp side
                // padding is independent of the button column's 16 dp.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 24.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(HomeStringResIds.home_delete_confirm_title),
                        color = AppTheme.colors.textPrimary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.W600
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = stringResource(HomeStringResIds.home_delete_confirm_desc),
                        color = AppTheme.colors.textSecondary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W400
                    )
                }

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Buttons are stacked in this order: the optional friends-only action, then
                    // delete, then cancel, with 12 dp gaps between them.
                    if (showSetFriends) {
                        DeleteDialogButton(
                            text = stringResource(HomeStringResIds.home_delete_set_friends_visible),
                            color = AppTheme.colors.textPrimary,
                            onClick = {
                                if (feedTarget != null) {
                                    // The click is reported before onOnlyFriends is invoked, so
                                    // the event is sent before the caller reacts, for example by
                                    // removing the dialog.
                                    StoryEventReporter.reportDeleteGroupPopupClick(feedTarget, "only_friends")
                                } else {
                                    StoryReporter.reportDeleteGroupPopupClick(groupId, "only_friends")
                                }
                                onOnlyFriends()
                            }
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                    }

                    // Delete is the only button drawn in deleteColor, and it carries a test tag so
                    // UI tests can find it.
                    DeleteDialogButton(
                        text = stringResource(HomeStringResIds.home_delete_permanent),
                        color = AppTheme.colors.deleteColor,
                        testTag = "story_delete_confirm_delete_button",
                        onClick = {
                            if (feedTarget != null) {
                                StoryEventReporter.reportDeleteGroupPopupClick(feedTarget, "delete")
                            } else {
                                StoryReporter.reportDeleteGroupPopupClick(groupId, "delete")
                            }
                            onDelete()
                        }
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // Cancel reports the "cancel" action and then calls onCancel. This differs
                    // from outside dismissal, which only calls onDismiss.
                    DeleteDialogButton(
                        text = stringResource(CommonStringResIds.common_cancel),
                        color = AppTheme.colors.textPrimary,
                        testTag = "story_delete_confirm_cancel_button",
                        onClick = {
                            if (feedTarget != null) {
                                StoryEventReporter.reportDeleteGroupPopupClick(feedTarget, "cancel")
                            } else {
                                StoryReporter.reportDeleteGroupPopupClick(groupId, "cancel")
                            }
                            onCancel()
                        }
                    )
                }
            }
        }
    }
}

/**
 * Draws one dialog action as a 248 by 48 dp rounded box on buttonBackground with centred text.
 * Clicks pass through debounceClick, so rapid repeated taps are filtered by that modifier instead
 * of each firing onClick.
 */
@Composable
private fun DeleteDialogButton(
    text: String,
    color: Color,
    testTag: String = "",
    onClick: () -> Unit,
) {
    // The test tag is applied only when testTag is non-empty. The friends-only button passes none,
    // so it gets no tag.
    Box(
        modifier = Modifier
            .width(248.dp)
            .height(48.dp)
            .clip(RoundedCornerShape(26.dp))
            .background(AppTheme.colors.buttonBackground)
            .then(if (testTag.isNotEmpty()) Modifier.debugTestTag(testTag) else Modifier)
            .debounceClick(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = color,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500
        )
    }
}
