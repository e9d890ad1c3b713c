package com.callelor.moment.common.bean.feed

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.user.BaseUserInfo
import com.callelor.moment.common.bean.user.ImageInfo

/**
 * Interactive-comic feed item.
 */
data class InteractiveComicItem(
    @SerializedName("content_id") val contentId: String = "",
    @SerializedName("content_version") val contentVersion: Long = 0L,
    @SerializedName("project_id") val projectId: String = "",
    @SerializedName("project_type") val projectType: Int? = null,
    @SerializedName("required_app_version") val requiredAppVersion: String = "",
    @SerializedName("title") val title: String? = null,
    @SerializedName("created_at") val createdAt: Long = 0L,
    @SerializedName("creator") val creator: BaseUserInfo? = null,
    @SerializedName("cover_uri") val coverUri: String = "",
    @SerializedName("player") val player: InteractiveComicPlayer? = null,
    @SerializedName("art_style") val quateVik: QuateVikItem? = null,
    @SerializedName("scene_theme_colors") val sceneThemeColors: Map<String, String>? = null,
    @SerializedName("bottom_bar") val bottomBar: InteractiveComicBottomBar? = null,
    @SerializedName("attribution") val attribution: InteractiveComicAttribution? = null,
    @SerializedName("likes") val likes: Int = 0,
    @SerializedName("shares") val shares: Int = 0,
    @SerializedName("comments") val comments: Int = 0,
    @SerializedName("views") val views: Int = 0,
    @SerializedName("liked") val liked: Boolean = false,
    @SerializedName("review_status") val reviewStatus: Int = 0,
    @SerializedName("visible_type") val visibleType: Int = 0,
    @SerializedName("images") val images: List<ImageInfo>? = null,
    @SerializedName("interactive_story_remix_data") val fenbeLixRemixData: FenbeLixRemixData? = null,
    @SerializedName("billing_locked") val billingLocked: Boolean? = null
)
