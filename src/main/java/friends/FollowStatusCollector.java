/*
 * Reacts to each following-status event for one FriendsViewModel. It logs the event, then updates
 * that view model's state for the target user. Nothing here suspends, so emit finishes and returns
 * Unit within the same call.
 */
package friends;

import app.event2.FollowEvent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import lacp.LogUtils;

/**
 * 收集关注状态变化事件并更新创作者关注状态
 *
 * <p>emit方法内部调用结构:
 * <ol>
 *   <li>{@code LogUtils.debug()} - 记录关注状态变化日志</li>
 *   <li>更新创作者关注状态</li>
 *   <li>取消关注时调用 {@code removeFollowedUser()}</li>
 * </ol>
 */
public final class FollowStatusCollector implements FlowCollector {
   public final FriendsViewModel viewModel;

   public FollowStatusCollector(FriendsViewModel viewModel) {
      super();
      this.viewModel = viewModel;
   }

   @Override
   public Object emit(Object value, Continuation $completion) {
      // Any other value type throws ClassCastException, so the feeding flow must carry only
      // FollowingStatusChanged events.
      FollowEvent.FollowingStatusChanged followEvent = (FollowEvent.FollowingStatusChanged) value;
      String logTag = "FriendsViewModel";
      String logMessage = "收到关注状态变化事件: targetUserId=" + followEvent.targetUserId + ", isFollowing=" + followEvent.isFollowing;
      LogUtils.debug(logTag, logMessage);
      String targetUserId = followEvent.targetUserId;
      boolean isFollowing = followEvent.isFollowing;
      FriendsViewModel._access$updateCreatorFollowStatus(this.viewModel, targetUserId, isFollowing);

      // The status update runs for both outcomes; removal is extra. For example, isFollowing=false
      // updates and then removes, while true only updates.
      if (!isFollowing) {
         this.viewModel.removeFollowedUser(targetUserId);
      }

      return Unit.INSTANCE;
   }
}
