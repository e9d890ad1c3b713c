/*
 * Holds one recommended user's profile and follow flags; FollowStateUpdater replaces entries by
 * copy when a follower status event arrives.
 */
package share

import com.callelor.moment.home.HomeStrings
import app.util2.StringResources as ResourceHost

/**
 * Only id, name, description, avatar and relationSource lack defaults.
 */
data class RecommendUser(
        val id: String,
        val name: String,
        val description: String,
        val avatar: String,
        val actionText: String = ResourceHost.getString(
            HomeStrings.home_follow_action
        ),
        val actionStyle: ButtonVariant = ButtonVariant.PRIMARY,
        val isSelected: Boolean = false,
        val isFollowing: Boolean = false,
        val isFollower: Boolean = false,
        val isOriginalFollowing: Boolean = false,
        val isOriginalFollower: Boolean = false,
        val isFirstView: Boolean = false,
        val relationSource: String
)
