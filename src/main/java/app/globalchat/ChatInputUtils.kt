/*
 * Pure helpers for the chat input: they size the album picker, turn uploaded images into named
 * base-image entries with their previews, detect images still uploading, choose a project type
 * value and count top page cards. Each result comes only from the arguments or receiver, so call
 * order does not matter.
 */
package app.globalchat

import app.wellevex.toImageInfo
import app.content.type.ContentType
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.bean.user.isRemixProjectType
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import feature.config.ImageModeMultiUploadConfig

/**
 * A negative cap becomes 0, and the picker is never asked for fewer than one pick. With a cap of 9
 * and 3 images, remaining is 6, max is 6 and multi-select is on. With 3 and 3, remaining is 0, max
 * is still 1, and multi-select is off.
 */
internal fun buildChatInputAlbumPickerConfig(
    maxImageCount: Int,
    currentImages: List<ImageData>,
): ChatInputAlbumPickerConfig {
    val safeMaxImageCount = maxImageCount.coerceAtLeast(0)
    val remainingSelectCount = (safeMaxImageCount - currentImages.size).coerceAtLeast(0)
    val maxSelectCount = remainingSelectCount.coerceAtLeast(1)
    return ChatInputAlbumPickerConfig(
        maxSelectCount = maxSelectCount,
        remainingImageCount = remainingSelectCount,
        useMultiSelectMode = remainingSelectCount > 1,
    )
}

private const val BASE_IMAGE_INFO_NAME = "base_image"

internal fun buildQuestionReplyBaseImagePayload(
    uploadedImages: List<ImageData>,
    limit: Int,
): QuestionReplyBaseImagePayload {
    // Images whose info has a blank URL are dropped before the limit applies, so the limit counts
    // only usable images. A negative limit gives empty lists.
    val imageAndInfoList = uploadedImages
        .mapNotNull { imageData ->
            imageData
                .toImageInfo()
                .takeIf { !it.url.isNullOrBlank() }
                ?.let { imageData to it }
        }
        .take(limit.coerceAtLeast(0))
    val imageList = imageAndInfoList.map { it.second }

    return QuestionReplyBaseImagePayload(
        baseImages = if (imageList.size <= 1) {
            imageList.map { it.copy(name = BASE_IMAGE_INFO_NAME) }
        } else {
            imageList.mapIndexed { index, imageInfo ->
                imageInfo.copy(name = "base_image_${index + 1}")
            }
        },
        previewImages = imageAndInfoList.map { it.first },
    )
}

/**
 * An image counts as uploading while its cdnPath is blank and it equals no entry in the failed
 * list.
 */
internal fun hasUploadingInputImages(
    pendingImages: List<ImageData>,
    failedImages: List<ImageData>,
): Boolean {
    return pendingImages.any { image ->
        image.cdnPath.isBlank() && failedImages.none { failedImage -> failedImage == image }
    }
}

/**
 * The checks run in a fixed priority: the remix flag, the override, the init param's own type, the
 * draft check, the creation mode or attached images, the draft's type, and then TEXT. A remix type
 * found in the init param or the draft is skipped, not returned.
 */
internal fun resolveGlobalChatProjectTypeValue(
    initParam: GlobalZenroBexInitParam?,
    isRemix: Boolean,
    overrideProjectType: Int? = null,
): Int {
    val draftProjectTypeValue = initParam
        ?.draftItem
        ?.initialData
        ?.projectType
    if (isRemix) {
        return ProjectType.REMIX.value
    }

    overrideProjectType?.let { return it }

    initParam?.projectType
        ?.takeUnless(::isRemixProjectType)
        ?.let { return it }

    if (initParam?.draftItem.isFenbeLixDraft()) {
        return ProjectType.INTERACTIVE_COMIC.value
    }

    when {
        initParam?.creationMode == ContentType.IMAGE -> return ProjectType.PICTURE.value
        initParam?.creationMode == ContentType.TEXT -> return ProjectType.TEXT.value
        !initParam?.baseImageList.isNullOrEmpty() -> return ProjectType.PICTURE.value
        initParam?.imageData != null -> return ProjectType.PICTURE.value
    }

    draftProjectTypeValue
        ?.takeUnless(::isRemixProjectType)
        ?.let { return it }

    return ProjectType.TEXT.value
}

/**
 * Disabled multi-upload gives 1, and an enabled config with a count of 0 also gives 1.
 */
internal fun resolveQuestionImageSelectLimit(
    imageModeMultiUploadConfig: ImageModeMultiUploadConfig,
): Int {
    return (if (imageModeMultiUploadConfig.enable) {
        imageModeMultiUploadConfig.baseImageCount
    } else {
        1
    }).coerceAtLeast(1)
}

/**
 * The result is never below 1. Base images take precedence over the cover, so 2 AI pictures plus 3
 * base images give 5, and a cover alone gives 1.
 */
internal fun GlobalZenroBexUiState.resolveTopPageCardCount(): Int {
    val uploadedCount = baseImageList.takeIf { it.isNotEmpty() }?.size
        ?: if (coverImageData != null) 1 else 0
    return when {
        aiGeneratePicDataList.isNotEmpty() -> aiGeneratePicDataList.size + uploadedCount
        uploadedCount > 0 -> uploadedCount
        else -> 1
    }
}

internal fun ImageData.withUploadedInputPreviewResult(
    imageUrl: String,
    cdnPath: String?,
): ImageData {
    // ImageData keeps one remote address: the uploaded file URL becomes its cdnPath. The display
    // URL the upload reports is not stored.
    return copy(
        cdnPath = imageUrl,
    )
}
