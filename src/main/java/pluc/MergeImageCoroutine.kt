/*
 * Merges the story's images for sharing and passes the resulting file to the host's WeChat image
 * share, or shows a toast and logs the reason on failure. A thrown exception is turned into a
 * Failure, so both kinds of failure go through the same branch.
 */
package pluc

import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.home.R
import app.share.save.ImageMergeUtil
import share.action.ShareMenuItemDefaults
import lacp.AppLogger
import app.image.SaveResult
import app.util2.StringResources
import app.toast.ToastUtils2

class MergeImageCoroutine(
    private val host: WXShareAction,
    private val story: BaseStory
) {

    suspend operator fun invoke() {
        // Any Exception from the merge becomes a Failure that carries its message.
        val result = try {
            ImageMergeUtil.mergeImagesForShare(host.activity, story, 6)
        } catch (e: Exception) {
            SaveResult.Failure("合并图片失败: ${e.message}")
        }
        // Dismissed before branching, so the loading dialog closes on both success and failure.
        ShareMenuItemDefaults.cancelLoading()
        when (result) {
            is SaveResult.Success -> {
                val filePath = result.filePath
                // A Success without a file path ends here with no share and no message.
                if (filePath != null) {
                    // A null content URI is passed on as an empty string.
                    host.performWXImageShare(story, filePath, result.fileProviderUri?.toString().orEmpty())
                }
            }
            is SaveResult.Failure -> {
                ToastUtils2.shortToast(StringResources.getString(R.string.home_share_image_failed_with_reason, result.message))
                AppLogger.getLogE(result.message)
            }
        }
    }
}
