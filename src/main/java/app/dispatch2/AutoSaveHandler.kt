package app.dispatch2

import app.upload.RemixSaveFlow
import app.upload.UploadResult
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.bean.zendario.RemixSaveAsset
import com.callelor.moment.common.upload.OssUrlUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 自动保存：持有协程作用域、保存用例和结果回调。
 */
class AutoSaveHandler(
    val scope: CoroutineScope,
    val autoSaveRemixAssetUseCase: RemixSaveFlow = RemixSaveFlow(),
    val onResult: (String, UploadResult) -> Unit
) {
    /** Saves the server-provided remix asset of the story; the result goes to onResult under storyId. */
    fun launchSave(storyId: String, saveAsset: RemixSaveAsset) {
        scope.launch {
            SaveResultLambda({ autoSaveRemixAssetUseCase.execute(saveAsset, storyId) }, this@AutoSaveHandler, storyId).run()
        }
    }

    /**
     * Saves the story decorated with one image: imageInfo's url becomes a download url and the
     * story's other images are dropped. With no download url the save is skipped.
     */
    fun launchImageSave(story: BaseStory, imageInfo: ImageInfo?) {
        scope.launch {
            SaveResultLambda({
                val useCase = autoSaveRemixAssetUseCase
                val downloadUrl = OssUrlUtils.toDownloadUrl(imageInfo?.url)
                if (downloadUrl == null) {
                    useCase.log("auto save skip storyId=${story.storyId}, reason=image_url_empty")
                    UploadResult.Skipped("image_url_empty")
                } else {
                    val image = imageInfo?.copy(url = downloadUrl) ?: ImageInfo(url = downloadUrl)
                    val normalizedStory = story.copy(images = listOf(image))
                    useCase.log(
                        "auto save decorated image start storyId=${normalizedStory.storyId}, projectType=${normalizedStory.projectType}, imageUrlLength=${downloadUrl.length}"
                    )
                    useCase.saveDecoratedStoryImage(normalizedStory)
                }
            }, this@AutoSaveHandler, story.storyId).run()
        }
    }
}
