/*
 * Carries one custom style's details as Gson parses them, with each snake_case JSON key bound to a
 * camelCase property through @SerializedName. The cover and preview images reuse ImageInfo, while
 * reference images arrive as plain URL strings.
 */
package com.callelor.moment.home.page.zendario.customstyle.data

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.ImageInfo

/**
 * Every property is nullable and defaults to null, so a key missing from the payload leaves null.
 * Because every parameter has a default, Kotlin also generates a no-argument constructor that Gson
 * can call.
 */
data class CustomStyleDetailData(
    @SerializedName("style_id") val styleId: String? = null,
    @SerializedName("style_name") val styleName: String? = null,
    @SerializedName("style_show_name") val styleShowName: String? = null,
    @SerializedName("style_icon") val styleIcon: String? = null,
    @SerializedName("style_description") val styleDescription: String? = null,
    @SerializedName("style_reference_image_url") val styleReferenceImageUrl: String? = null,
    @SerializedName("model_name") val modelName: String? = null,
    @SerializedName("reference_model_name") val referenceModelName: String? = null,
    @SerializedName("cover_image") val coverImage: ImageInfo? = null,
    @SerializedName("preview_images") val previewImages: List<ImageInfo>? = null,
    @SerializedName("reference_image_urls") val referenceImageUrls: List<String>? = null,
    @SerializedName("source_type") val sourceType: Int? = null,
    @SerializedName("creator_user_id") val creatorUserId: String? = null,
    @SerializedName("creator_nickname") val creatorNickname: String? = null,
)
