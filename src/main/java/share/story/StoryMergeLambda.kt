/*
 * Merges the owner's story images into one saved image for sharing, then closes the loading
 * dialog. On success, it passes the saved path and content URI to owner.performWXTimelineShare. On
 * failure, it shows a toast with the reason and logs it.
 */
package share.story

import app.image.SaveResult
import app.share.save.ImageMergeUtil
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.home.HomeStrings as HomeStringIds
import lacp.AppLogger
import share.action.ShareMenuItemDefaults

internal class StoryMergeLambda(
    private val owner: pluc.StoryShareAction,
) {
    suspend operator fun invoke() {
        // Turning any exception into a Failure ensures the loading dialog is still closed and the
        // user sees the reason.
        val result = try {
            ImageMergeUtil.mergeImagesForShare(owner.activity, owner.baseStory, 9)
        } catch (e: Exception) {
            SaveResult.Failure("合并图片失败: ${e.message}")
        }

        // The loading dialog is cancelled before branching, so it closes on both success and
        // failure.
        ShareMenuItemDefaults.cancelLoading()
        when (result) {
            is SaveResult.Success -> {
                // A Success without a file path returns silently, with no share and no toast. A
                // null URI is passed on as null.
                val savedPath = result.filePath ?: return
                owner.performWXTimelineShare(savedPath, result.fileProviderUri?.toString())
            }
            is SaveResult.Failure -> {
                val msg = result.message
                ToastUtils2.shortToast(StringResources.getString(HomeStringIds.home_share_image_failed_with_reason, msg))
                AppLogger.getLogE(msg)
            }
        }
    }
}
