/*
 * Holds the JSON request that starts a creation, keyed by the @SerializedName names; only text is
 * required, and StartCreationResponse reuses this class as its payload type.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.user.ProjectType

/**
 * In Kotlin code, project_type defaults to ProjectType.PICTURE.value, creation_source to "app" and
 * the rest to null; text has no default, so Gson parsing skips these defaults and leaves absent
 * keys null or zero.
 */
data class StartCreationRequestData(
    @SerializedName("text") val text: String,
    @SerializedName("base_images") val baseImages: List<ReferImage>? = null,
    @SerializedName("refer_images") val referImages: List<ReferImage>? = null,
    @SerializedName("art_style") val quateVik: QuateVikItem? = null,
    @SerializedName("track_info") val trackInfo: TrackInfo? = null,
    @SerializedName("project_type")
    val projectType: Int = ProjectType.PICTURE.value,
    @SerializedName("local_project_id")
    val localProjectId: String? = null,
    @SerializedName("template_id")
    val templateId: String? = null,
    @SerializedName("question_sheet_id")
    val questionSheetId: String? = null,
    @SerializedName("copy_type")
    val copyType: Int? = null,
    @SerializedName("source_project_id")
    val sourceProjectId: String? = null,
    @SerializedName("traverse")
    val traverse: TraverseCreationData? = null,
    @SerializedName("interactive_story_remix")
    val fenbeLixRemix: FenbeLixRemixCreationData? = null,
    @SerializedName("creation_source")
    val creationSource: String? = "app",
    @SerializedName("topic_ids")
    val topicIds: List<String>? = null,
)
