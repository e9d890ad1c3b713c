/*
 * Sends a like or unlike for one target through the story list API and turns the outcome into a
 * LikeResult for the caller.
 */
package app.feedlike

import app.model2.FeedInteractionTarget
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.user.ModifyLikeRequest
import com.callelor.moment.home.page.storylist.api.StorylistApi
import drawable.CommonStrings

class ModifyLikeLambda(
    private val repository: FeedLikeRepository,
    private val target: FeedInteractionTarget,
    private val liked: Boolean
) {
    suspend operator fun invoke(): LikeResult {
        return try {
            val request = ModifyLikeRequest(
                itemId = target.itemId,
                itemType = target.itemType,
                like = liked
            )
            val response = StorylistApi.getInstance().modifyLike(request)
            // A successful response maps to Success; otherwise the server's message becomes the
            // Failed text.
            if (response.isSuccess()) Success else LikeResult.Failed(response.responseMsg())
        } catch (e: Exception) {
            // Any exception while sending becomes a generic network error failure.
            LikeResult.Failed(CommonStrings.networkErrorText)
        }
    }
}
