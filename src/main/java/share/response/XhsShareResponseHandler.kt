package share.response

import app.share.channel.XhsShareChannel
import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.user.BaseStory

/**
 * Handles the item/share answer after a Xiaohongshu share: on success the channel's callback gets
 * the local share count plus one; a failed answer changes nothing.
 */
class XhsShareResponseHandler(
    private val response: BaseResponse<Any>,
    private val channel: XhsShareChannel,
    private val story: BaseStory,
) {
    operator fun invoke() {
        if (response.isSuccess) {
            channel.callback?.invoke(story.shares + 1)
        }
    }
}
