/*
 * Pairs a view type with untyped data and gives typed story accessors. Both accessors return null
 * unless type is TYPE_STORY. getStoryData casts to ItemInfo, and getStory takes a BaseStory
 * directly or unwraps one from a StoryFeedCardItem.
 */
package app.profile

import app.model2.ItemInfo
import app.model2.StoryFeedCardItem
import com.callelor.moment.common.bean.user.BaseStory

data class ProfileItemData(
    val type: ItemViewType,
    val data: Any? = null
) {
    fun getStoryData(): ItemInfo? {
        return if (type == ItemViewType.TYPE_STORY) {
            data as? ItemInfo
        } else {
            null
        }
    }

    fun getStory(): BaseStory? {
        if (type != ItemViewType.TYPE_STORY) {
            return null
        }
        return when (val storyData = data) {
            is BaseStory -> storyData
            is StoryFeedCardItem -> storyData.storyFeedItem.story
            else -> null
        }
    }
}
