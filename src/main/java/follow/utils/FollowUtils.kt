/*
 * Maps a user's follow relationship, the isFollowing and isFollower flags, to a button background,
 * a text color, a label and an analytics event. The label and report functions repeat the same
 * logic for BaseUserInfo, UserProfile and NotificationData, so a change to one usually belongs in
 * all three. Each report function picks its event from the current isFollowing value, so the event
 * names the action a click takes only when the function runs before the state is toggled.
 */
package follow.utils

import analytics.AppLogEventBuilder
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.util2.StringResources
import com.callelor.moment.common.bean.push.NotificationData
import com.callelor.moment.common.bean.user.BaseUserInfo
import com.callelor.moment.common.bean.user.UserProfile
import com.callelor.moment.home.R
import kert.AppTheme
import drawable.unfollowIconBg

/**
 * 关注按钮背景
 */
@Composable
fun Modifier.followBtnBg(
    isFollow: Boolean,
): Modifier = then(
    if (isFollow) {
        // A followed state gets a neutral fill clipped to a circle.
        Modifier.background(AppTheme.colors.neutralFill, CircleShape)
    } else {
        Modifier.unfollowIconBg()
    }
)

/**
 * Reads colors from AppTheme, so this must be called from a composable.
 */
@Composable
fun followTextColor(
    isFollow: Boolean,
) = if (isFollow) AppTheme.colors.followedText else AppTheme.colors.followActionText

/**
 * 获取关注状态的文案
 */
fun BaseUserInfo.getFollowText(): String = when {
    // The mutual case must be checked first: if both flags are true and this line came later, the
    // isFollower branch would show "follow back" instead.
    isFollowing && isFollower -> StringResources.getString(R.string.home_follow_mutual)
    isFollower -> StringResources.getString(R.string.home_follow_back)
    isFollowing -> StringResources.getString(R.string.home_follow_already)
    else -> StringResources.getString(R.string.home_follow_action)
}


/**
 * 上报关注/取关事件
 */
fun BaseUserInfo.reportFollowEvent(pageName: String, reqId: String? = null, groupId: String? = null, referReqId: String? = null) {
    // A user who is already followed logs "unfollow", because the click removes the follow.
    AppLogEventBuilder.create(if (isFollowing) "unfollow" else "follow").apply {
        putString("other_user_id", userId)
        putString("req_id", reqId)
        putString("group_id", groupId)
        putString("current_page", pageName)
        // For example, isFollowing=false with isFollower=true sends the event "follow" with
        // click_name "follow_back", which separates a follow-back from a fresh follow.
        putString("click_name", if (isFollowing) "unfollow" else if (isFollower) "follow_back" else "follow")
        // A blank referReqId is sent as null rather than as an empty value.
        putString("refer_req_id", referReqId?.takeIf { it.isNotBlank() })
    }.send()
}

fun UserProfile.getFollowText(): String = when {
    isFollowing && isFollower -> StringResources.getString(R.string.home_follow_mutual)
    isFollower -> StringResources.getString(R.string.home_follow_back)
    isFollowing -> StringResources.getString(R.string.home_follow_already)
    else -> StringResources.getString(R.string.home_follow_action)
}

/**
 * Sends only the user id, page and click name, without the request or group ids.
 */
fun UserProfile.reportFollowEvent(pageName: String) {
    AppLogEventBuilder.create(if (isFollowing) "unfollow" else "follow").apply {
        putString("other_user_id", userId)
        putString("current_page", pageName)
        putString("click_name", if (isFollowing) "unfollow" else if (isFollower) "follow_back" else "follow")
    }.send()
}

fun NotificationData.getFollowText(): String = when {
    isFollowing && isFollower -> StringResources.getString(R.string.home_follow_mutual)
    isFollower -> StringResources.getString(R.string.home_follow_back)
    isFollowing -> StringResources.getString(R.string.home_follow_already)
    else -> StringResources.getString(R.string.home_follow_action)
}

fun NotificationData.reportFollowEvent(pageName: String) {
    AppLogEventBuilder.create(if (isFollowing) "unfollow" else "follow").apply {
        // Notifications identify the other user through targetUserId, not userId.
        putString("other_user_id", targetUserId)
        putString("current_page", pageName)
        putString("click_name", if (isFollowing) "unfollow" else if (isFollower) "follow_back" else "follow")
    }.send()
}
