/*
 * Asks the story list API to delete one target item and converts the response or any exception
 * into a LikeResult.
 */
package app.feedlike

import app.model2.FeedInteractionTarget
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.page.storylist.api.StorylistApi
import drawable.CommonStrings

class StoryRequestLambda(
    private val repository: FeedLikeRepository,
    private val target: FeedInteractionTarget,
) {
    suspend operator fun invoke(): LikeResult {
        return try {
            val response = StorylistApi.getInstance().deleteItem(
                itemType = target.itemType,
                itemId = target.itemId,
            )
            if (response.isSuccess()) Success else LikeResult.Failed(response.responseMsg())
        } catch (e: Exception) {
            // Exceptions are not rethrown; they become a Failed carrying the shared network error
            // text.
            LikeResult.Failed(CommonStrings.networkErrorText)
        }
    }
}
