/*
 * Gson-mapped profile tag with its image URLs and optional x, y and r floats. Every field is
 * nullable and defaults to null, so a missing JSON key leaves that field unset.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

data class ProfileTagLayout(
    @SerializedName("tag_id") val tagId: String? = null,
    @SerializedName("tag_name") val tagName: String? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("background_url") val backgroundUrl: String? = null,
    @SerializedName("label_image_url") val labelImageUrl: String? = null,
    @SerializedName("x") val x: Float? = null,
    @SerializedName("y") val y: Float? = null,
    @SerializedName("r") val r: Float? = null
)
