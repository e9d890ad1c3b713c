/*
 * Builds decorated copies of a story's images, saves each one to the gallery, and reports the
 * result. The merge uses the given layout with force set. The images are then saved one by one
 * while successes are counted. The loading indicator is then hidden, and a toast is shown unless
 * the save action is silent. If at least one image saved, the decorated save is recorded, and when
 * callShareApi is false the story share API and the save callback are called.
 */
package app.share.save

import android.app.Activity
import app.image.SaveResult
import com.callelor.moment.home.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.compose3.LoadingController
import lacp.LogUtils
import app.util2.StringResources
import app.toast.ToastUtils2

class SaveStoryImagesCoroutine(
    private val saveAction: SaveAction,
    private val shareLayout: ShareLayout,
    private val callShareApi: Boolean
) {
    suspend operator fun invoke() {
        val activity: Activity = saveAction.activity
        val story = saveAction.story
        val decoratedImages = ImageMergeUtil.mergeImagesForMultipleDecorated(activity, story, force = true, style = shareLayout)
        // A null merge result and an empty one are handled the same way: the loading indicator is
        // hidden, a process-failed toast is shown unless silent, and nothing is saved.
        if (decoratedImages.isNullOrEmpty()) {
            LoadingController.hideLoading()
            if (!saveAction.silent) {
                ToastUtils2.shortToast(
                    StringResources.getString(R.string.home_save_process_failed)
                )
            }
            return
        }
        var successCount = 0
        var failureCount = 0
        decoratedImages.asReversed().forEachIndexed { index, decoratedImage ->
            // Images are saved last-first; the logged number is the image's position in the original list.
            val imageIndex = decoratedImages.lastIndex - index
            when (val result = ImageMergeUtil.saveBitmapToGallery(activity, decoratedImage.bitmap, decoratedImage.exif)) {
                is SaveResult.Success -> {
                    successCount++
                    LogUtils.info("SaveAction", "第${imageIndex + 1}张图片保存成功")
                }
                is SaveResult.Failure -> {
                    failureCount++
                    LogUtils.error("SaveAction", "第${imageIndex + 1}张图片保存失败: ${result.message}")
                }
            }
            // Each bitmap is recycled right after its save attempt, whether it succeeded or not,
            // so no image in the list can be drawn once the loop ends.
            decoratedImage.bitmap.recycle()
        }
        LoadingController.hideLoading()
        // A partial save counts as success: with three images of which one saved, successCount is
        // 1 and the flow goes on to record the save.
        if (successCount <= 0) {
            if (!saveAction.silent) {
                withContext(Dispatchers.Main) {
                    ToastUtils2.shortToast(
                        StringResources.getString(R.string.home_save_failed)
                    )
                }
            }
            return
        }
        ImageMergeUtil.recordDecoratedSave(saveAction.story.storyId)
        if (!saveAction.silent) {
            withContext(Dispatchers.Main) {
                ToastUtils2.shortToast(
                    StringResources.getString(R.string.home_saved_images)
                )
            }
        }
        if (!callShareApi) {
            saveAction.callStoryShareApi()
            saveAction.saveCallback?.invoke(null)
        }
    }
}
