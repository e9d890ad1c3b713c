/*
 * Decides what the top visual area shows: AI-generated pictures, base images, the cover, or a
 * placeholder. A preview, when present, always empties the base list. It also replaces the AI list
 * with its cover form unless generation is running. Otherwise, base images are hidden by the
 * generation or remix rules. The placeholder shows only when every other source is empty, and the
 * halo helper marks URL-less entries while generation runs.
 */
package app.globalchat

import app.zendario.form.GenerationStatus
import app.zendario.form.toCoverPicData
import app.wellevex.AiGeneratePicData
import com.callelor.moment.home.page.data.ImageData

internal fun hasRenderableTopVisualContent(
    topVisualAiGeneratePicDataList: List<AiGeneratePicData>,
    topVisualBaseImageList: List<ImageData>,
    coverImageData: ImageData?,
    showsPlaceholderImage: Boolean,
): Boolean {
    // True if any source can be drawn, the placeholder image included.
    return topVisualAiGeneratePicDataList.isNotEmpty() ||
            topVisualBaseImageList.isNotEmpty() ||
            coverImageData != null ||
            showsPlaceholderImage
}

internal fun GlobalZenroBexUiState.resolveTopVisualAiGeneratePicDataList(): List<AiGeneratePicData> {
    val preview = fenbeLixPreview
    val base = aiGeneratePicDataList
    if (preview != null && isFenbeLixTopVisualGenerating) {
        return base
    }
    val cover = preview?.toCoverPicData()
    // If there is no preview or toCoverPicData yields null, the unchanged base list is returned.
    return if (cover != null) listOf(cover) else base
}

internal fun GlobalZenroBexUiState.resolveTopVisualBaseImageList(
    hideFenbeLixBaseImage: Boolean = false,
    hideRemixBaseImage: Boolean = false,
): List<ImageData> {
    val preview = fenbeLixPreview
    val base = baseImageList
    return when {
        preview != null -> emptyList()

        shouldHideFenbeLixBaseImage(hideFenbeLixBaseImage) -> emptyList()

        shouldHideRemixBaseImage(hideRemixBaseImage) -> emptyList()

        // Several base images show only for a multi-photo upload entry with more than one image;
        // otherwise at most the single cover image appears.
        isPhotoMultiUploadEntry && base.size > 1 -> base

        else -> listOfNotNull(coverImageData)
    }
}

private fun GlobalZenroBexUiState.shouldHideFenbeLixBaseImage(
    hideFenbeLixBaseImage: Boolean,
): Boolean {
    // With the flag set, base images hide while generating, once AI images exist, or after the
    // generate stage is entered with a non-idle status.
    return hideFenbeLixBaseImage &&
        (isFenbeLixTopVisualGenerating || aiGeneratePicDataList.isNotEmpty() ||
            (hasEnteredGenerateStage && fenbeLixGenerationState.status != GenerationStatus.IDLE))
}

private fun GlobalZenroBexUiState.shouldHideRemixBaseImage(
    hideRemixBaseImage: Boolean,
): Boolean {
    // Remix base images hide only once AI images exist, on request or while remix is active.
    return (hideRemixBaseImage || remix.active) && aiGeneratePicDataList.isNotEmpty()
}

internal fun shouldShowTopVisualPlaceholderImage(
    showPlaceholderImage: Boolean,
    coverImageData: ImageData?,
    topVisualBaseImageList: List<ImageData>,
    topVisualAiGeneratePicDataList: List<AiGeneratePicData>,
): Boolean {
    return showPlaceholderImage &&
        coverImageData == null &&
        topVisualBaseImageList.isEmpty() &&
        topVisualAiGeneratePicDataList.isEmpty()
}

internal fun List<AiGeneratePicData>.withFenbeLixGeneratingHalo(
    isFenbeLixTopVisualGenerating: Boolean,
): List<AiGeneratePicData> {
    if (!isFenbeLixTopVisualGenerating) return this
    // An empty list becomes one blank entry, so generation still yields one haloed item.
    val sourceList = ifEmpty { listOf(AiGeneratePicData()) }
    return sourceList.map { item ->
        if (item.url.isNullOrBlank()) {
            item.copy(
                aiGenerated = true,
                showHalo = true,
            )
        } else item
    }
}
