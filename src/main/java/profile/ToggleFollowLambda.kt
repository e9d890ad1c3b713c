/*
 * Toggles following of the profiled user optimistically. The profile flow's follow flag and
 * follower count change first, then the follow use case runs. On failure both fields go back to
 * their earlier values and the error message is shown. A successful unfollow also removes
 * friends-only items from the feed; each outcome shows a toast.
 */
package profile

import app.toast.ToastUtils2
import app.usecase.FollowUserUseCase
import app.util2.StringResources
import com.callelor.moment.home.R
import kotlinx.coroutines.flow.update
import app.model2.InteractiveComicFeedItem
import app.model2.ItemInfo
import app.model2.StoryFeedCardItem
import mers.PermissionType2

internal suspend fun UserProfileViewModel.toggleFollow() {
    // Returns without any change or request when the user id or the current profile is null.
    val targetUserId = profileUserId ?: return
    val previousProfile = userProfileFlow.value ?: return
    val action = if (previousProfile.isFollowing) {
        "unfollow"
    } else {
        "follow"
    }

    // The new flag comes from the snapshot taken before the update, while the count change reads
    // the profile inside the update; unfollowing at 0 followers stays 0.
    userProfileFlow.update { profile ->
        profile?.copy(
            isFollowing = !previousProfile.isFollowing,
            followerCount = if (profile.isFollowing) {
                (profile.followerCount - 1).coerceAtLeast(0)
            } else {
                profile.followerCount + 1
            },
        )
    }

    when (val result = followUserUseCase.executeOnIo(targetUserId, action)) {
        is FollowUserUseCase.FollowUserResult.Success -> {
            if (previousProfile.isFollowing) {
                ToastUtils2.shortToast(StringResources.getString(R.string.home_profile_unfollowed))
                updateFeedItems { filterVisibleItems(it) }
            } else {
                ToastUtils2.shortToast(StringResources.getString(R.string.home_profile_followed))
            }
        }

        is FollowUserUseCase.FollowUserResult.Failed -> {
            // The rollback restores both fields from the snapshot instead of reversing the
            // arithmetic, so a count clamped at 0 returns to its old value.
            userProfileFlow.update { profile ->
                profile?.copy(
                    isFollowing = previousProfile.isFollowing,
                    followerCount = previousProfile.followerCount,
                )
            }
            ToastUtils2.shortToast(result.message)
        }
    }
}

private fun filterVisibleItems(list: List<ItemInfo>): List<ItemInfo> {
    val filtered = ArrayList<ItemInfo>()
    for (item in list) {
        val visibleType = when (item) {
            is StoryFeedCardItem -> item.storyFeedItem.story.visibleType
            is InteractiveComicFeedItem -> item.interactiveComic.visibleType
        }
        // Items whose visibility equals the friends-only value are dropped, and the remaining
        // items keep their order.
        if (visibleType != PermissionType2.FRIENDS_ONLY.value) {
            filtered.add(item)
        }
    }
    return filtered
}
