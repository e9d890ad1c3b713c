package com.callelor.moment.common.bean.user

/**
 * 关注/取关/移除粉丝 action 常量
 * @field FOLLOW 关注
 * @field UNFOLLOW 取关
 * @field REMOVE_FOLLOWER 切除粉丝
 */
object FollowAction {
    /**
     * These strings are the followAction values in FollowUserRequest; renaming them changes the
     * request.
     */
    const val FOLLOW = "follow"
    const val UNFOLLOW = "unfollow"
    const val REMOVE_FOLLOWER = "remove_follower"
}
