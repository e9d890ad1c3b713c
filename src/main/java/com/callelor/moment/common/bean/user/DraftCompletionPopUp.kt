/*
 * Describes the popup for a finished draft, read by Gson with every field nullable.
 * isStyleCreationPopup matches popupType against a fixed set of three strings, and a copy starts
 * with originalData null.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

/**
 * 草稿完成弹窗数据
 */
data class DraftCompletionPopUp(

    @SerializedName("project_id")
    val projectId: String? = null,

    @SerializedName("cover_image")
    val coverImage: ImageInfo? = null,

    @SerializedName("completed_at")
    val completedAt: Long? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("route")
    val route: String? = null,

    @SerializedName("is_blur_image")
    val isBlurImage: Boolean? = null,

    @SerializedName("is_blur_project")
    val isBlurProject: Boolean? = null,

    @SerializedName("popup_type")
    val popupType: String? = null,

    ) {
    /** 原始数据，不参与 equals / hashCode / copy */
    var originalData: Any? = null

    /** 是否为风格创建相关弹窗类型 */
    val isStyleCreationPopup: Boolean
        get() = popupType in STYLE_CREATION_TYPES

    companion object {
        /**
         * Matching is exact and case-sensitive, so "Style_Creation_Fail" or a null popupType gives
         * false.
         */
        private val STYLE_CREATION_TYPES = setOf(
            "style_creation_success",
            "style_creation_partial_fail",
            "style_creation_fail"
        )
    }
}
