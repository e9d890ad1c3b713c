/*
 * DraftItem maps a draft record read with Gson, and the extension functions below derive display
 * decisions from it without changing it. hasGeneratedDraftResult and isFenbeLixProject both look
 * for interactive data at the top level or inside initialData. coverImage uses isFenbeLixProject
 * and walks a fixed priority chain: interactive cover, first current image with a url, first base
 * image, then the first conversation image when the draft has no text. Each step returns early, so
 * earlier sources win even when later ones exist.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.audio.MusicInfo
import com.callelor.moment.common.bean.dubbing.DubbingInfo
import com.callelor.moment.common.bean.feed.InteractiveComicItem
import com.callelor.moment.common.bean.wss.QueueInfo
import com.callelor.moment.common.bean.wss.isGenerationQueueWaiting

/**
 * The interactive payload is read from either the "interactive_story" or "interactive_comic" key.
 */
data class DraftItem(
    @SerializedName("project_id")
    val projectId: String,

    @SerializedName("initial_data")
    val initialData: InitialData?,

    @SerializedName("current_images")
    val currentImages: List<ImageInfo>?,

    @SerializedName("draft_status")
    val draftStatus: Int,

    @SerializedName("created_at")
    val createdAt: Int,

    @SerializedName("updated_at")
    val updatedAt: Int,

    @SerializedName("read")
    val read: Boolean = false,

    @SerializedName("queue_position")
    val queuePosition: Int,

    @SerializedName("queue_info")
    val queueInfo: QueueInfo? = null,

    @SerializedName("redrawing_count")
    val redrawingCount: Int = 0,

    @SerializedName("template_id")
    val templateId: String? = null,

    @SerializedName("source_project_id")
    val sourceProjectId: String? = null,

    @SerializedName("question_sheet_id")
    val questionSheetId: String? = null,

    @SerializedName("copy_type")
    val copyType: Int? = null,

    @SerializedName("music")
    val music: MusicInfo? = null,

    @SerializedName("visible_type")
    val visibleType: Int = 0,

    @SerializedName("req_id")
    val reqId: String? = null,

    @SerializedName("source_group_id")
    val sourceGroupId: String? = null,

    @SerializedName("dubbing")
    val dubbing: DubbingInfo? = null,

    @SerializedName("user_updated_at")
    val userUpdatedAt: Long? = null,

    @SerializedName("global_chat_creation_exp")
    val globalChatCreationExp: Boolean? = null,

    @SerializedName("global_chat_group")
    val globalChatGroup: String? = null,

    @SerializedName("creator_page_type")
    val creatorPageType: String? = null,
    @SerializedName("creation_scene")
    val creationScene: Int? = null,
    @SerializedName("chat_scene")
    val chatScene: Int? = null,
    @SerializedName(value = "interactive_story", alternate = ["interactive_comic"])
    val interactiveComic: InteractiveComicItem? = null,
    @SerializedName("traverse_source")
    val traverseSource: TraverseSourceInfo? = null,
    @SerializedName("unlock_status")
    val unlockStatus: Int? = null,
    @SerializedName("total_cost")
    val totalCost: Int? = null,
    // Set locally on the draft being opened from the draft list; never sent by the server.
    @Transient
    val isSelected: Boolean = false,
)

/**
 * 互动漫画项目只以互动数据判断是否已生成；其他项目有互动数据或任一 currentImages 带非空 url 即视为已生成。
 */
fun DraftItem.hasGeneratedDraftResult(): Boolean {
    // Example: an interactive-type draft with no interactive data but with image urls yields false
    // from the first branch.
    val hasGeneratedDataResult = interactiveComic != null || initialData?.interactiveComic != null
    return when {
        initialData != null && initialData?.projectType == ProjectType.INTERACTIVE_COMIC.value -> {
            return hasGeneratedDataResult
        }

        hasGeneratedDataResult -> {
            return hasGeneratedDataResult
        }

        else -> currentImages?.any { !it.url.isNullOrBlank() } == true
    }
}

fun DraftItem.isInGenerationQueue(): Boolean {
    // The decision is delegated entirely to isGenerationQueueWaiting, which receives the nullable
    // queueInfo together with queuePosition.
    return queueInfo.isGenerationQueueWaiting(queuePosition)
}

private fun DraftItem.isFenbeLixProject(): Boolean {
    // Because && binds tighter than ||, this is true when the project type is interactive, or when
    // either copy of the interactive data is present.
    return initialData != null && initialData?.projectType == ProjectType.INTERACTIVE_COMIC.value ||
        interactiveComic != null || initialData?.interactiveComic != null
}


/**
 * A null list, or images whose isBlur is null or false, means no unlock is needed.
 */
fun DraftItem.isNeedUnlock(): Boolean = currentImages?.any { it.isBlur == true } == true

/**
 * Keeps product cover priority in one place. For interactive drafts, interactive scene
 * data is authoritative even when stale currentImages or baseImages exist.
 */
fun resolveCoverImage(draftItem: DraftItem): DraftCoverImage? = draftItem.coverImage()

private fun DraftItem.coverImage(): DraftCoverImage? {
    // An interactive draft with a blank or missing coverUri is not ended here; it falls through to
    // the image sources below.
    if (isFenbeLixProject()) {
        val interactiveCoverUri = (interactiveComic ?: initialData?.interactiveComic)
            ?.coverUri?.takeIf { it.isNotBlank() }
        if (interactiveCoverUri != null) {
            return DraftCoverImage(
                url = interactiveCoverUri,
                themeColor = (interactiveComic ?: initialData?.interactiveComic)
                    ?.sceneThemeColors?.get("scene-cover"),
                crop = true
            )
        }
    }

    currentImages
        ?.firstOrNull { !it.url.isNullOrBlank() }
        ?.let { image ->
            return DraftCoverImage(
                url = image.url,
                themeColor = image.themeColor,
                crop = true
            )
        }

    // Without initialData, neither base images nor the conversation image can be checked, so no
    // cover is returned.
    val draftData = initialData ?: return null
    // Unlike the other sources, the first base image is taken without checking its url, and it is
    // shown uncropped.
    draftData.baseImages
        ?.firstOrNull()
        ?.let { image ->
            return DraftCoverImage(
                url = image.url,
                themeColor = image.themeColor,
                crop = false
            )
        }

    // A draft that has non-blank text never uses its conversation image as the cover.
    if (draftData.text.isNullOrBlank()) {
        draftData.firstConversationImage
            ?.takeIf { !it.url.isNullOrBlank() }
            ?.let { image ->
                return DraftCoverImage(
                    url = image.url,
                    themeColor = image.themeColor,
                    crop = false
                )
            }
    }
    // Reached only when every source above was missing or blank.
    return null
}
