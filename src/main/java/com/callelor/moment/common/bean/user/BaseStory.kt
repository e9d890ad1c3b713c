/*
 * Holds one story as mapped from JSON fields by Gson and derives display flags and pages from it.
 * The getters recompute live-photo, meme, remix and template flags from projectType, copyData and
 * dynamicStatus on every read. The pages list combines each image with its dubbing dialogues, and
 * both lazy values are computed once on first access and then reused.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.audio.MusicInfo
import com.callelor.moment.common.bean.dubbing.DubbingInfo
import app.dubbing.DubbingFeatureFlags
import java.io.Serializable

data class BaseStory(
    @SerializedName("creator")
    val creator: BaseUserInfo? = null,
    @SerializedName("story_id")
    val storyId: String = "",
    @SerializedName("created_at")
    val createdAt: Long = 0,
    @SerializedName("project_id")
    val projectId: String = "",
    @SerializedName("project_type")
    val projectType: Int? = null,
    @SerializedName("images")
    val images: List<ImageInfo> = emptyList(),
    @SerializedName("likes")
    val likes: Int = 0,
    @SerializedName("shares")
    val shares: Int = 0,
    @SerializedName("comments")
    val comments: Int = 0,
    @SerializedName("views")
    val views: Int = 0,
    @SerializedName("liked")
    val liked: Boolean = false,
    @SerializedName("review_status")
    val reviewStatus: Int = 0,
    @SerializedName("debug_label")
    val debugLabel: String? = null,
    @SerializedName("copy_data")
    val copyData: CopyData? = null,

    @SerializedName("character_traverse_data")
    val characterTraverseData: CharacterTraverseData? = null,

    @SerializedName("art_style")
    val quateVik: QuateVikItem? = null,
    @SerializedName("image_count")
    val imageCount: Int? = null,
    @SerializedName("music")
    val music: MusicInfo? = null,
    @SerializedName("visible_type")
    val visibleType: Int = 0,
    @SerializedName("dubbing")
    val dubbing: DubbingInfo? = null,
    @SerializedName("dynamic_status")
    val dynamicStatus: Int? = null,
) : Serializable {
    /**
     * A null dynamicStatus, or any value other than 1 or 2, gives false.
     */
    val hasLivePhoto: Boolean get() = dynamicStatus == 1 || dynamicStatus == 2
    /**
     * Status 2 counts as a live photo above but still yields "0" here.
     */
    val isLivePhotoParam: String get() = if (dynamicStatus == 1) "1" else "0"
    val isMeme: Boolean get() = projectType == ProjectType.MEME.value
    /**
     * The trailing == true turns a null copyData into false instead of null.
     */
    val isQATemplate: Boolean
        get() = copyData?.let {
            it.isQaType && !it.questionSheetId.isNullOrBlank()
        } == true

    val isRemix: Boolean get() = isRemixProjectType(projectType)

    /**
     * QA stories need a non-blank questionSheetId and other stories a non-blank templateId; for
     * example, isQaType false with templateId "" gives false.
     */
    val isTemplate: Boolean
        get() = copyData?.let {
            (it.isQaType && !it.questionSheetId.isNullOrBlank()) ||
                (!it.isQaType && !it.templateId.isNullOrBlank())
        } == true

    val voiceIdList: String? by lazy { dubbing?.voiceIdList }

    // Dialogue lines are attached to pages only when dubbing is enabled globally and for this story.
    val pages: List<StoryPage> by lazy {
        // The global flag is read only on first access of pages, so later flag changes do not
        // rebuild this cached list.
        val dubbingEnabled = DubbingFeatureFlags.isDubbingEnabled && dubbing?.dubbingEnabled == true
        // Each image becomes one page whose index is its position in images.
        images.mapIndexed { pageIndex, image ->
            val dialogues = if (dubbingEnabled) {
                // For example, page 0 lines with lineIndex 2, 0 and one failed line give [0, 2]; a
                // null dubbing or dialogues list gives an empty list.
                dubbing?.dialogues
                    ?.filter { it.pageIndex == pageIndex && it.audioStatus != "failed" }
                    ?.sortedBy { it.lineIndex }
                    .orEmpty()
            } else {
                emptyList()
            }
            StoryPage(
                index = pageIndex,
                image = image,
                dialogues = dialogues
            )
        }
    }
}
