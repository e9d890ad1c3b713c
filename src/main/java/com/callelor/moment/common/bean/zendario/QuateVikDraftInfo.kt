/*
 * Maps a server draft record through Gson and turns it into a QuateVikItem for the draft list.
 * toQuateVikItem picks the list icon by falling back in order: first the cover image URL if it is
 * non-blank, then the first preview image with a non-blank URL, then the first non-blank reference
 * URL. If none of these exists, the icon is null.
 */
package com.callelor.moment.common.bean.zendario

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.ImageInfo

/**
 * status holds an QuateVikGenerationStatus code, not a display code.
 */
data class QuateVikDraftInfo(
    @SerializedName("style_id") val styleId: String? = null,
    @SerializedName("style_show_name") val styleShowName: String? = null,
    @SerializedName("status") val draftStatus: Int = QuateVikGenerationStatus.GENERATING,
    @SerializedName("queue_position") val queuePosition: Int = 0,
    @SerializedName("estimated_wait_minutes") val estimatedWaitMinutes: Int = 0,
    @SerializedName("cover_image") val coverImage: ImageInfo? = null,
    @SerializedName("preview_images") val previewImages: List<QuateVikDraftPreviewImage>? = null,
    @SerializedName("reference_image_urls") val referenceImageUrls: List<String>? = null,
    @SerializedName("has_style_name") val hasStyleName: Boolean = false,
    @SerializedName("blocked_type") val blockedType: String? = null,
    @SerializedName("created_at") val createdAt: Long = 0L,
    @SerializedName("updated_at") val updatedAt: Long = 0L
) {
    /** 转换为草稿列表项 */
    fun toQuateVikItem(): QuateVikItem {
        // 封面图优先
        val coverImageUrl = coverImage?.url?.takeIf { it.isNotBlank() }
            ?: previewImages?.firstOrNull { !it.url.isNullOrBlank() }?.url
            ?: referenceImageUrls?.firstOrNull { it.isNotBlank() }
        // For example, a blank cover plus previews with URLs [null, "b.png"] gives style_icon
        // "b.png". draftCoverImageUrl still carries the raw cover URL, which may be null or blank.
        // draftStatus stays a generation code, and the display code comes from
        // resolveDisplayStatus.
        return QuateVikItem(
            style_id = styleId,
            style_show_name = styleShowName,
            style_icon = coverImageUrl,
            draftStatus = draftStatus,
            draftDisplayStatus = resolveDisplayStatus(),
            draftQueuePosition = queuePosition,
            draftEstimatedWaitMinutes = estimatedWaitMinutes,
            draftCoverImageUrl = coverImage?.url,
            isDraft = true
        )
    }
}
