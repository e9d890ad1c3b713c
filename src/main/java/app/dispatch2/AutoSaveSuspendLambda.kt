/*
 * Packs one of three suspend jobs into a single function object. taskType picks the branch, and
 * owner, payload and extra are cast to that branch's types only when invoke runs, so a mismatched
 * argument fails then with a ClassCastException. Types 0 and 1 work through an AutoSaveHandler's
 * save flow, while every other value calls owner as a suspend function with payload's list and the
 * panel's current item.
 */
package app.dispatch2

import com.callelor.moment.common.bean.zendario.RemixSaveAsset
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.upload.OssUrlUtils
import app.navigation2.ContentItem
import app.upload.UploadResult
import app.account.QuateVikPanelState
import kotlin.collections.listOf

/**
 * 协程体 0..2，按 taskType 分派：
 *  0 保存 Remix 素材
 *  1 保存装饰后的故事图片
 *  2 以列表和面板当前条目调用传入的挂起函数
 */
internal class AutoSaveSuspendLambda(
    private val taskType: Int,
    private val owner: Any,
    private val payload: Any,
    private val extra: Any?
) : suspend () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(): Any? {
        // The chosen branch's value is what invoke returns: the save flow's result for 0 and 1,
        // and the passed function's result otherwise.
        return when (taskType) {
            0 -> {
                val uc = owner as AutoSaveHandler
                val asset = payload as RemixSaveAsset
                val remixSaveStoryId = extra as String
                uc.autoSaveRemixAssetUseCase.saveRemixAsset(asset, remixSaveStoryId)
            }
            1 -> {
                val uc = owner as AutoSaveHandler
                val measureBase = payload as BaseStory
                val coverImage = extra as ImageInfo?
                val useCase = uc.autoSaveRemixAssetUseCase
                val log = (useCase.log)
                val previewImage = OssUrlUtils.toDownloadUrl(coverImage?.url)
                if (previewImage == null) {
                    log("auto save skip storyId=${measureBase.storyId}, reason=image_url_empty")
                    UploadResult.Skipped("image_url_empty")
                } else {
                    // The kept image is always marked as cover, and a missing coverImage is
                    // replaced by a new ImageInfo holding just the url and that flag.
                    val imageList = coverImage?.copy(url = previewImage, isCover = true)
                        ?: ImageInfo(url = previewImage, isCover = true)
                    // The copy carries only this one image, so the story's other images are left
                    // out of the save.
                    val normalizedBase = measureBase.copy(imageList = listOf(imageList))
                    log(
                        "auto save decorated image start storyId=${normalizedBase.storyId}, projectType=${normalizedBase.projectType}, imageUrlLength=${previewImage.length}"
                    )
                    useCase.saveDecoratedStoryImage(normalizedBase)
                }
            }
            else -> {
                // Every taskType other than 0 and 1 lands here, including negative values, so
                // owner must then be a suspend function of a list and a ContentItem.
                val upload = owner as suspend (List<*>, ContentItem) -> Any?
                val paths = payload as List<*>
                // contentItem is read when invoke runs, not at construction. extra must be a
                // non-null QuateVikPanelState.
                val bottomItem = (extra as QuateVikPanelState).contentItem
                upload(paths, bottomItem)
            }
        }
    }
}
