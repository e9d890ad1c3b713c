/*
 * Sends a share request for a story's id. On a successful response it passes the owner's
 * onCompleted the story's share count plus one, on the main dispatcher. The caller supplies the
 * scope used for that hop.
 */
package plde

import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.thirdparty.share.api.ItemShareRequest
import com.callelor.moment.thirdparty.share.api.ShareServiceProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShareStoryApiCall(
    private val story: BaseStory,
    private val owner: WeiboShareAction,
) {
    // Reports the share to the server; failures are ignored.
    internal suspend fun run(scope: CoroutineScope) {
        try {
            val response: BaseResponse<Any> = ShareServiceProvider.getInstance().share(
                ItemShareRequest.ShareRequestFactory.create(story.storyId),
            )
            scope.launch(Dispatchers.Main) {
                if (response.isSuccess) {
                    // For example, a story with 7 shares reports 8; the count is computed locally
                    // rather than taken from the response.
                    owner.onCompleted?.invoke(story.shares + 1)
                }
            }
        } catch (e: Exception) {
        }
    }
}
