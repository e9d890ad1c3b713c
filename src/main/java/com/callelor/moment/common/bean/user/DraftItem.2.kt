package com.callelor.moment.common.bean.user

import com.callelor.moment.common.bean.wss.isGenerationQueueWaiting

/**
 * 互动漫画项目只以互动数据判断是否已生成；其他项目有互动数据或任一 currentImages 带非空 url 即视为已生成。
 */
fun DraftItem.hasGeneratedDraftResult(): Boolean {
    // Interactive data may sit on the draft itself or inside initialData; either one counts.
    val hasGeneratedDataResult = interactiveComic != null || initialData?.interactiveComic != null
    return when {
        // Interactive comic projects ignore currentImages, so an image url alone never marks them
        // generated.
        initialData != null && initialData?.projectType == ProjectType.INTERACTIVE_COMIC.value -> {
            return hasGeneratedDataResult
        }

        hasGeneratedDataResult -> {
            return hasGeneratedDataResult
        }

        else -> currentImages?.any { !it.url.isNullOrBlank() } == true
    }
}

val DraftItem.isInGenerationQueue: Boolean
    get() {
        return isGenerationQueueWaiting(queueInfo, queuePosition)
    }

/**
 * Broader than the first check in hasGeneratedDraftResult: interactive data alone qualifies,
 * whatever the projectType.
 */
private fun DraftItem.isFenbeLixProject(): Boolean {
    return initialData != null && initialData?.projectType == ProjectType.INTERACTIVE_COMIC.value ||
        interactiveComic != null || initialData?.interactiveComic != null
}


/**
 * A null isBlur counts as not blurred.
 */
val DraftItem.isNeedUnlock: Boolean get() = currentImages?.any { it.isBlur == true } == true

/**
 * Keeps product cover priority in one place. For interactive drafts, interactive scene
 * data is authoritative even when stale currentImages or baseImages exist.
 */
fun DraftItem.resolveCoverImage(): DraftCoverImage? {
    // Only a non-blank coverUri wins; otherwise interactive drafts fall through to the image
    // fallbacks below.
    if (isFenbeLixProject()) {
        val interactiveCoverUri = (interactiveComic ?: initialData?.interactiveComic)
            ?.coverUri?.takeIf { it.isNotBlank() }
        if (interactiveCoverUri != null) {
            return DraftCoverImage(
                imageAddr = interactiveCoverUri,
                themeColor = (interactiveComic ?: initialData?.interactiveComic)
                    ?.sceneThemeColors?.get("scene-cover"),
                needAddDomain = true
            )
        }
    }

    // Skips images with blank urls. Server-side image paths need the domain added.
    currentImages
        ?.firstOrNull { !it.url.isNullOrBlank() }
        ?.let { image ->
            return DraftCoverImage(
                imageAddr = image.url,
                themeColor = image.themeColor,
                needAddDomain = true
            )
        }

    // Without initialData there is no further fallback.
    val draftData = initialData ?: return null
    // The first base image is used without checking its url.
    draftData.baseImages
        ?.firstOrNull()
        ?.let { image ->
            return DraftCoverImage(
                imageAddr = image.url,
                themeColor = image.themeColor,
                needAddDomain = false
            )
        }

    // The conversation image is used only when the draft has no text.
    if (draftData.text.isNullOrBlank()) {
        draftData.firstConversationImage
            ?.takeIf { !it.url.isNullOrBlank() }
            ?.let { image ->
                return DraftCoverImage(
                    imageAddr = image.url,
                    themeColor = image.themeColor,
                    needAddDomain = false
                )
            }
    }
    return null
}
