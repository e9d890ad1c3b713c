/*
 * Reports an app launch that came from a share. sendFeedback splits the pipe-separated share
 * parameter on an IO coroutine in the caller's scope and tracks a share_app_launch analytics event
 * from its fields. It then posts the raw parameter to the share link API. mapShareChannel turns
 * the numeric channel field into a name for the event, and exceptions inside the coroutine are
 * logged and not rethrown.
 */
package share.feedback

import analytics.AppLogEventBuilder
import com.callelor.moment.home.share.api.ShareFeedbackRequest
import com.callelor.moment.home.share.api.ShareLinkApi
import com.callelor.moment.home.share.api.getInstance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lacp.LogUtils
import lacp.AppLogger.getLogWTF

class ShareFeedbackUseCase {
    
    companion object {
        const val START = "start"
        /**
         * Same value as the literal that sendFeedback compares launchType with to set the
         * request's boolean flag.
         */
        const val ACTIVATION = "activation"
        
        private const val TAG = "ShareFeedbackUseCase"

        const val MEME_SHARE = "meme_share"
        const val SOURCE_H5_SHARE = "h5_share"
        
        /**
         * Field positions in the split share parameter; a position past the end of the list
         * becomes an empty string in the event.
         */
        private const val SHARE_ID_INDEX = 8
        private const val IS_LIVE_PHOTO_INDEX = 11
        private const val SHARE_TYPE_INDEX = 10
        private const val GROUP_TYPE_INDEX = 12
    }
    
    /**
     * Maps a numeric channel code to the share_channel name, e.g. "6" becomes "wechat" and "0"
     * becomes an empty string; blank, non-numeric or unlisted input such as "abc" or "12" is
     * returned as it stands.
     */
    private fun mapShareChannel(channel: String): String {

        if (channel.isBlank()) return channel

        return when (channel.toIntOrNull()) {
            0 -> ""
            1 -> "wechat_link"
            2 -> "qq"
            3 -> "rednote"
            4 -> "douyin"
            5 -> "weibo"
            6 -> "wechat"
            7 -> "link"
            8 -> "download"
            9 -> "moments"
            10 -> "web"
            11 -> "mini_program"
            else -> channel
        }
    }

    fun sendFeedback(
        source: String,
        shareParam: String,
        launchType: String,
        coroutineScope: CoroutineScope
    ) {
        // A blank parameter sends neither the event nor the request.
        if (shareParam.isBlank()) {
            LogUtils.warn(TAG, "Share param is blank, skip feedback")
            return
        }
        
        // The call returns at once and the work runs on the IO dispatcher inside the caller's
        // scope, so cancelling that scope can drop the feedback.
        coroutineScope.launch(Dispatchers.IO) {
            try {
                LogUtils.debug(TAG, "Sending share feedback: source=$source, param=$shareParam, launchType=$launchType")

                // The share param is a "|"-separated list of fields
                val parts = shareParam.split("|")
                // With fewer than four fields only the analytics step is skipped and the request
                // below still goes out. Example: "g1|u1|a1|6" gives group_id g1, share_user_id u1,
                // author_id a1 and share_channel wechat, with share_id, share_type, is_livephoto
                // and group_type empty.
                if (parts.size >= 4) {
                    val groupId = parts[0]
                    val shareUserId = parts[1]
                    val authorId = parts[2]
                    val shareChannel = parts[3]
                    val shareId = parts.getOrNull(SHARE_ID_INDEX)
                    val shareChannelMapped = mapShareChannel(shareChannel)
                    val shareType = parts.getOrNull(SHARE_TYPE_INDEX)
                    val isLivephoto = parts.getOrNull(IS_LIVE_PHOTO_INDEX)
                    val groupType = parts.getOrNull(GROUP_TYPE_INDEX)
                    
                    AppLogEventBuilder.create("share_app_launch").apply {
                        putString("group_id", groupId)
                        putString("share_user_id", shareUserId)
                        putString("author_id", authorId)
                        putString("launch_type", launchType)
                        putString("share_id", shareId.orEmpty())
                        putString("share_channel", shareChannelMapped)
                        putString("share_type", shareType.orEmpty())
                        putString("is_livephoto", isLivephoto.orEmpty())
                        putString("group_type", groupType.orEmpty())
                        track()
                    }
                    
                    LogUtils.debug(TAG, "Share app launch tracked: groupId=$groupId, shareUserId=$shareUserId, authorId=$authorId, launchType=$launchType, shareChannel=$shareChannel -> $shareChannelMapped, groupType=$groupType")
                } else {
                    LogUtils.warn(TAG, "Share param format invalid, expected at least 4 parts but got ${parts.size}: $shareParam")
                }

                // The request carries the whole unsplit parameter whatever the field count above.
                val shareLinkApi: ShareLinkApi = ShareLinkApi.getInstance()
                val response = shareLinkApi.postShareFeedback(
                    ShareFeedbackRequest(
                        source,
                        shareParam,
                        launchType == "activation"
                    )
                )
                
                // Only code 0 counts as success; either outcome is only logged, and the event
                // tracked above stays tracked.
                if (response.code == 0) {
                    LogUtils.debug(TAG, "Share feedback sent successfully")
                } else {
                    LogUtils.warn(TAG, "Share feedback failed: code=${response.code}, msg=${response.msg}")
                }
            } catch (e: Exception) {
                LogUtils.error(TAG, "Error sending share feedback: ${e.message}")
                e.getLogWTF()
            }
        }
    }
}
