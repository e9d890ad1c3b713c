package app.state.model

import app.model2.ItemInfo
import com.callelor.moment.common.bean.user.BaseStory
import kotlinx.coroutines.flow.StateFlow

/**
 * Exposes feed, story, item, comment and like state as read-only StateFlows, alongside the feed
 * operations.
 */
interface FeedViewActions {
    /** Whether more pages can be loaded. */
    val feedState: StateFlow<Boolean>

    /** Whether a page is loading. */
    val storyState: StateFlow<Boolean>

    /** The feed items shown. */
    val itemState: StateFlow<List<ItemInfo>>

    /** The current message text, null when none is shown. */
    val commentState: StateFlow<String?>

    /** The stories behind the feed items. */
    val likeState: StateFlow<List<BaseStory>>

    /** Removes this story from the list. */
    fun showStory(story: BaseStory)

    /** Replaces the stored item with this one. */
    fun applyAction(item: ItemInfo)

    fun updateComment(index: Int, value: Int, text: String)

    fun setFollowState(position: Int, userId: String, followed: Boolean)

    fun removeItem(itemId: Int)

    /** Replaces the stored story with this one. */
    fun openStory(story: BaseStory)

    fun setLoading(isLoading: Boolean)

    /** Removes the item of this type and id. */
    fun reportItem(position: Int, label: String)
}
