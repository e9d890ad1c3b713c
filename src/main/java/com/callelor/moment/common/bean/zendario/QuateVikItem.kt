/*
 * Holds one art style entry as Gson reads it from JSON keys, plus draft fields marked @Transient
 * that Gson skips, so they keep their defaults unless set in code. A copy passed through Java
 * serialization loses them too, reading back as 0, false or null rather than these defaults.
 */
package com.callelor.moment.common.bean.zendario

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.ImageInfo
import java.io.Serializable

/**
 * mapDraftTrackStatus reads draftStatus and draftDisplayStatus; their -1 defaults match none of
 * its cases, so an item without draft data maps to success_pending.
 */
data class QuateVikItem(
    @SerializedName("style_id") val style_id: String? = null,
    @SerializedName("style_show_name") val style_show_name: String? = null,
    @SerializedName("style_icon") val style_icon: String? = null,
    @SerializedName("style_name") val styleName: String? = null,
    @SerializedName("style_description") val styleDescription: String? = null,
    @SerializedName("style_reference_image_url") val styleReferenceImageUrl: String? = null,
    @SerializedName("creator_user_id") val creatorUserId: String? = null,
    @SerializedName("creator_nickname") val creatorNickname: String? = null,
    @SerializedName("preview_images") val previewImages: List<ImageInfo>? = null,
    @SerializedName("source_type") val sourceType: Int? = null,
    @SerializedName("list_source") val listSource: Int? = null,
    @Transient val draftStatus: Int = -1,
    @Transient val draftDisplayStatus: Int = -1,
    @Transient val draftQueuePosition: Int = 0,
    @Transient val draftEstimatedWaitMinutes: Int = 0,
    @Transient val draftCoverImageUrl: String? = null,
    @Transient val isDraft: Boolean = false,
) : Serializable
