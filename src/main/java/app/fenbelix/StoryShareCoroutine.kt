/*
 * Shares the story through the API. Only on a successful response does it mark shares pending and
 * add one to the count.
 */
package app.fenbelix

import app.model2.FeedInteractionTarget
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.thirdparty.share.api.ItemShareRequest

internal suspend fun FenbeLixViewModel2.shareStory(story: FeedInteractionTarget) {
    // A thrown error becomes null, so failures return without changing any state.
    val response = runCatching {
        storyShareApi.share(
            ItemShareRequest(
                2,
                story.itemId
            )
        )
    }.getOrNull()
    if (response?.isSuccess() != true) {
        return
    }
    isSharesPending = true
    val nextShareCount = sharesMutable.value + 1
    sharesMutable.value = nextShareCount
    // The listener receives the incremented count, e.g. 4 becomes 5.
    feedItemListener?.onProgressUpdate(story.itemType, nextShareCount, story.itemId)
}
