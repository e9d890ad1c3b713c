/*
 * Flips one notification's follow flag in _uiState before calling the follow use case, so the UI
 * changes at once. Success shows a toast. Failure restores only that item's earlier flag with a
 * compareAndSet loop and shows the failure message.
 */
package app.notification3

import com.callelor.moment.common.bean.push.NotificationData
import com.callelor.moment.home.R
import app.usecase.FollowUserUseCase.FollowUserResult
import app.toast.ToastUtils2
import app.util2.StringResources
import kotlinx.coroutines.flow.update

/**
* 关注/取消关注（乐观更新）
*/
internal suspend fun NotificationViewModel.toggleFollow(targetUserId: String, notification: NotificationData) {
   val currentState = _uiState.value

   // 1. 乐观更新：先修改 UI
   val updatedNotifications = currentState.notifications.toMutableList()
   val index = currentState.notifications.indexOfFirst { it.notificationId == notification.notificationId }
   // If the notification is no longer in the list, nothing changes and no request is sent.
   if (index == -1) return

   val currentItem = currentState.notifications[index]
   val newFollowState = !currentItem.isFollowing
   updatedNotifications[index] = currentItem.copy(isFollowing = newFollowState)

   _uiState.update { it.copy(notifications = updatedNotifications) }

   // 2. 调用接口
   val action = if (currentItem.isFollowing) "unfollow" else "follow"
   // The action comes from the flag before the flip: a followed item sends "unfollow".
   val result = followUserUseCase.executeOnIo(targetUserId, action)

   when (result) {
       is FollowUserResult.Success -> {
           // 显示 Toast
           val message = StringResources.getString(if (newFollowState) R.string.home_search_follow_success else R.string.home_search_unfollowed)
           ToastUtils2.shortToast(message)
       }
       is FollowUserResult.Failed -> {
           // 失败时恢复原关注状态
           do {
               // This loops until compareAndSet succeeds, so changes made to _uiState during the
               // request are kept. Only the matching item's flag is rolled back.
               val current = _uiState.value
               val newStateList = current.notifications.map {
                   if (it.notificationId == currentItem.notificationId) it.copy(isFollowing = currentItem.isFollowing) else it
               }
           } while (!_uiState.compareAndSet(current, current.copy(notifications = newStateList)))

           ToastUtils2.shortToast(result.message)
       }
   }
}
