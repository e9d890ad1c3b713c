/*
 * Resolves a story's share URL through one GetShareLinkUseCase held for the object's lifetime. It
 * returns null when the story ID is blank, when the result is an error, or when the server's URL
 * is null or blank.
 */
package share.link

import com.callelor.moment.common.bean.user.BaseStory
import lacp.LogUtils
import share.feedback.GetShareLinkUseCase
import share.feedback.ShareResult

object ShareUrlUtil {
    
    private const val TAG = "ShareUrlUtil"
    
    private val getShareLinkUseCase = GetShareLinkUseCase()

    suspend fun resolveShareUrl(
        story: BaseStory,
        shareSourceParam: Int = 0
    ): String? {
        // A blank ID returns null before any request is made.
        if (story.storyId.isBlank()) {
            LogUtils.warn(TAG, "Story ID is blank, cannot resolve share URL")
            return null
        }
        
        return when (val result = getShareLinkUseCase.getShareLink(
            1,
            story.storyId,
            shareSourceParam
        )) {
            is ShareResult.Success -> {
                val shareUrl = result.data.shareUrl

                // A success without a usable URL reaches callers the same way as an error, as
                // null.
                if (shareUrl.isNullOrBlank()) {
                    LogUtils.warn(TAG, "Share URL from server is empty")
                    null
                } else {
                    LogUtils.debug(TAG, "Successfully resolved share URL: $shareUrl")
                    shareUrl
                }
            }
            is ShareResult.Error -> {
                LogUtils.error(TAG, "Failed to resolve share URL: ${result.message}")
                null
            }
        }
    }
}
