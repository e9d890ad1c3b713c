/*
 * Spreads an edited UserProfile to every place that shows the current user. It replaces the
 * profile flow value, recomputes ocDisplayType, rewrites the creator nickname and avatar in this
 * view model's feed items, and sends the same values to the home and friends view models from
 * MainViewModelProvider. A missing nickname or avatar becomes an empty string in each of these
 * copies.
 */
package profile

import app.draft2.MainViewModelProvider
import app.model2.InteractiveComicFeedItem
import app.model2.ItemInfo
import app.model2.StoryFeedCardItem
import app.profile.BodyType
import com.callelor.moment.common.bean.user.AvatarType
import com.callelor.moment.common.bean.user.UserProfile
import kotlinx.coroutines.flow.update

class UpdateUserProfileLambda(
    private val viewModel: UserProfileViewModel,
    private val updatedProfile: UserProfile
) {
    operator fun invoke() {
        viewModel._userProfileFlow.value = updatedProfile
        viewModel._profileEditFlow.update { current ->
            val resolvedOcDisplayType = when (updatedProfile.ocDisplay?.avatarType) {
                AvatarType.OC.value -> current.ocDisplayType
                else -> BodyType.HALF_BODY
            }
            current.copy(
                ocDisplayType = resolvedOcDisplayType
            )
        }

        // The id is read once, so the feed rewrite and both view model updates all use the same
        // value.
        val currentUserId = viewModel.currentUserId
        viewModel.updateFeedItems { currentItems ->
            Companion.replaceCreatorInfo(currentUserId, updatedProfile, currentItems)
        }

        val homeViewModel = MainViewModelProvider.homeViewModel()
        homeViewModel.updateCreatorInfo(
            currentUserId,
            updatedProfile.nickname ?: "",
            updatedProfile.avatar ?: ""
        )

        val friendsViewModel = MainViewModelProvider.friendsViewModel()
        friendsViewModel.updateCreatorInfo(
            currentUserId,
            updatedProfile.nickname ?: "",
            updatedProfile.avatar ?: ""
        )
    }

    companion object {
        private fun replaceCreatorInfo(
            currentUserId: String,
            updatedProfile: UserProfile,
            currentItems: List<ItemInfo>
        ): List<ItemInfo> {
            // Returns a new list with the same length and order. An item is copied only when its
            // creator's userId matches; otherwise the same instance is kept. A null creator never
            // matches, because the safe call yields null and the id is a non-null String.
            return currentItems.map { item ->
                when (item) {
                    is StoryFeedCardItem -> {
                        val story = item.storyFeedItem.story
                        val creator = story.creator
                        if (creator?.userId == currentUserId) {
                            // The nested data classes are copied level by level, so only the
                            // creator's nickname and avatar change and the rest of the story is
                            // kept as it is.
                            item.copy(
                                storyFeedItem = item.storyFeedItem.copy(
                                    story = story.copy(
                                        creator = creator.copy(
                                            nickname = updatedProfile.nickname ?: "",
                                            avatar = updatedProfile.avatar ?: ""
                                        )
                                    )
                                )
                            )
                        } else item
                    }
                    is InteractiveComicFeedItem -> {
                        val itemCreator = item.interactiveComic.creator
                        if (itemCreator?.userId == currentUserId) {
                            item.copy(
                                interactiveComic = item.interactiveComic.copy(
                                    creator = itemCreator.copy(
                                        nickname = updatedProfile.nickname ?: "",
                                        avatar = updatedProfile.avatar ?: ""
                                    )
                                )
                            )
                        } else item
                    }
                }
            }
        }
    }
}
