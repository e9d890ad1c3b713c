/*
 * Puts the given story at the top of the view model's feed items as a feed card, removing any
 * older item with the same source.
 */
package profile

import app.model2.ItemInfo
import app.model2.StoryFeedCardItem
import app.model2.StoryFeedItem
import com.callelor.moment.common.bean.user.BaseStory

private fun mergeStoryFeed(story: BaseStory, list: List<ItemInfo>): List<ItemInfo> {
    // distinctBy keeps the first item for each source, so the new card wins over an existing item
    // with that source.
    return (listOf(StoryFeedCardItem(StoryFeedItem.createStoryFeedItem(story))) + list)
        .distinctBy { it.source }
}

internal fun UserProfileViewModel.mergeStory(story: BaseStory) {
    updateFeedItems { mergeStoryFeed(story, it) }
}
