/*
 * Saves a story's merged decorated images to the gallery, then tries to open Weibo, reporting
 * progress through toasts and the shared loading dialog. A null merge result counts as a
 * processing failure. Once Weibo opens, the owning WeiboShareAction's callback fires and its
 * callStoryShareApi reports the share.
 */
package plde

import android.app.Activity
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.home.HomeStrings as HomeStringIds
import app.util2.StringResources
import app.toast.ToastUtils2
import app.image.SaveResult
import share.action.ShareMenuItemDefaults
import app.share.save.ImageMergeUtil

class SaveImagesToAlbumJob(
    private val activity: Activity,
    private val story: BaseStory,
    private val shareAction: WeiboShareAction,
) {
    internal suspend fun run() {
        val mergedImages = ImageMergeUtil.mergeImagesForMultipleDecorated(activity, story)
        if (mergedImages == null) {
            ShareMenuItemDefaults.cancelLoading()
            ToastUtils2.shortToast(
                StringResources.getString(HomeStringIds.home_share_image_process_failed),
            )
            return
        }

        // An empty list is not an error: nothing is saved and no toast is shown, but Weibo is
        // still opened.
        if (mergedImages.isEmpty()) {
            ShareMenuItemDefaults.cancelLoading()
            if (WeiboShareAction.openWeibo(activity)) {
                shareAction.callback?.invoke(null)
                shareAction.callStoryShareApi(story)
            }
            return
        }

        var saveSuccessCount = 0
        // Saves in reverse list order. Each bitmap is recycled right after its own save attempt,
        // whether or not that save succeeded.
        mergedImages.asReversed().forEach { mergedImage ->
            val result = ImageMergeUtil.saveBitmapToGallery(
                activity,
                mergedImage.bitmap,
                mergedImage.exif,
            )
            if (result is SaveResult.Success) {
                saveSuccessCount++
            }
            mergedImage.bitmap.recycle()
        }

        ShareMenuItemDefaults.cancelLoading()
        // At least one successful save is enough to continue. For example, 3 images with 1 success
        // still records the save and opens Weibo.
        if (saveSuccessCount == 0) {
            ToastUtils2.shortToast(
                StringResources.getString(HomeStringIds.home_share_image_save_failed),
            )
            return
        }
        ImageMergeUtil.recordDecoratedSave(story.storyId)
        ToastUtils2.shortToast(
            StringResources.getString(HomeStringIds.home_share_saved_to_album),
        )
        if (WeiboShareAction.openWeibo(activity)) {
            shareAction.callback?.invoke(null)
            shareAction.callStoryShareApi(story)
        }
    }
}
