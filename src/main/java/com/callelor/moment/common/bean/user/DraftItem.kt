package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.audio.MusicInfo
import com.callelor.moment.common.bean.dubbing.DubbingInfo
import com.callelor.moment.common.bean.feed.InteractiveComicItem
import com.callelor.moment.common.bean.wss.QueueInfo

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
)
