/*
 * Follow-relationship events for one target user, each carrying the new boolean state of that
 * link.
 */
package app.event2

sealed class FollowEvent : FlowEvent {

  data class FollowingStatusChanged(
    val targetUserId: String,
    val isFollowing: Boolean
  ) : FollowEvent()

  data class FollowerStatusChanged(
    val targetUserId: String,
    val isFollower: Boolean
  ) : FollowEvent()
}
