/*
 * Sends a share request for one story's id through the share service, then runs the response
 * handler in the caller's scope on the main dispatcher. The handler gets the channel and story, so
 * its UI work stays tied to the channel that started the call.
 */
package app.share.channel

import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.thirdparty.share.api.ItemShareRequest
import com.callelor.moment.thirdparty.share.api.ShareServiceProvider
import lacp.LogUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import share.response.XhsShareResponseHandler

class StoryShareApiCall(
    private val story: BaseStory,
    private val channel: XhsShareChannel
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val api = ShareServiceProvider.getInstance()
            val request = ItemShareRequest.create(story.storyId)
            val response = api.share(request)

            // The handler is launched as a child of the passed scope, so cancelling that scope
            // also cancels the pending handler.
            scope.launch(Dispatchers.Main) {
                XhsShareResponseHandler(response, channel, story)()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LogUtils.error("StoryShareApiCall", "Share request failed for story ${story.storyId}: ${e.message}")
        }
    }
}
