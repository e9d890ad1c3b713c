/*
 * Draws one follow notification as a row. The shared NotificationItem fills the width that is
 * left, and a follow button sits at the right end, with its background, text and text color all
 * taken from notificationData.isFollowing. A tap on the button is debounced, reports the follow
 * event with source notification_center, then calls onFollowClick. The row does not change the
 * following state itself, so the button changes only when the caller passes updated data.
 */
package notification.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import app.compose2.debugTestTag
import com.callelor.moment.common.bean.push.NotificationData
import follow.utils.followBtnBg
import follow.utils.followTextColor
import follow.utils.getFollowText
import follow.utils.reportFollowEvent

/**
 * 关注通知项：通知内容 + 右侧关注按钮
 */
@Composable
fun NotificationFollowItem(
    testTag: String,
    notificationData: NotificationData,
    onItemClick: () -> Unit,
    onFollowClick: () -> Unit,
    modifier: Modifier = Modifier,
    referenceTime: Long = 0L
) {
    // weight(1f) lets NotificationItem take the width left after the button is measured, so the
    // button is never pushed out.
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The avatar opens the same profile as the item itself.
        NotificationItem(
            testTag,
            notificationData = notificationData,
            onItemClick = onItemClick,
            onAvatarClick = onItemClick,
            modifier = Modifier.weight(1f),
            referenceTime = referenceTime
        )
        // The order of the modifiers matters. The 16dp end padding lies outside the background and
        // the click area, while the inner padding lies inside both, so it enlarges the tappable
        // pill.
        Box(
            modifier = Modifier
                .padding(end = 16.dp)
                .debugTestTag("${testTag}_follow_button")
                .followBtnBg(notificationData.isFollowing)
                .debounceClick(onClick = { trackClickAndInvoke(notificationData, onFollowClick) })
                .padding(horizontal = 12.dp, vertical = 6.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = notificationData.getFollowText(),
                color = followTextColor(notificationData.isFollowing),
                fontSize = 13.sp,
                fontWeight = FontWeight.W500
            )
        }
    }
}

/**
 * The follow event is reported with the state before the tap, then the action runs.
 */
private fun trackClickAndInvoke(notificationData: NotificationData, action: () -> Unit) {
    // Reports before the action runs, so the event still carries the state from before the tap.
    notificationData.reportFollowEvent("notification_center")
    action()
}
