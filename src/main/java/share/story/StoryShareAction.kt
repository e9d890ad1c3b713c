/*
 * Copy-link action for a story that sends a share request for the story id and hands the response
 * to StoryEffectLambda. The request runs on the IO dispatcher of the given coroutineScope, and the
 * response is handled on Main. A story that fails the review-status check sends nothing.
 */
package share.story

import android.app.Activity
import app.feed2.StoryEffectLambda
import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.thirdparty.share.api.ItemShareRequest
import com.callelor.moment.thirdparty.share.api.ShareServiceProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lacp.LogUtils
import app.share.GenericCopyLinkAction
import share.link.checkReviewStatusEnableShow

class StoryShareAction(
    activity: Activity,
    baseStory: BaseStory,
    coroutineScope: CoroutineScope,
    val shareMode: Int = 7,
    val onShareSuccess: ((Int) -> Unit)? = null
) : GenericCopyLinkAction(activity, coroutineScope) {

    val story: BaseStory = baseStory

    /**
     * Returns false on both paths, so the return value does not show whether the request later
     * succeeds.
     */
    override fun performCopyLink(): Boolean {
        if (!story.checkReviewStatusEnableShow()) {
            return false
        }
        coroutineScope.launch(Dispatchers.IO) {
            callStoryShareApi()
        }
        return false
    }

    private fun callStoryShareApi() {
        coroutineScope.launch(Dispatchers.IO) {
            try {
                val response: BaseResponse<Any> = ShareServiceProvider.getInstance().share(ItemShareRequest.create(story.storyId))
                // The IO request finishes before the response is handled on the main dispatcher.
                launch(Dispatchers.Main) {
                    StoryEffectLambda(response, this@StoryShareAction, 8).invoke(this)
                }
            } catch (e: Exception) {
                LogUtils.error("StoryShareAction", "Share request failed for story ${story.storyId}: ${e.message}")
            }
        }
    }
}
