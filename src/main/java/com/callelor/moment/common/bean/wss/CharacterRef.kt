/*
 * Character reference carried in WebSocket JSON through Gson, with optional art style, crop region
 * of a source image, and gender fields.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.zendario.QuateVikItem

/**
 * quateVik maps to the JSON key art_style; since every parameter has a default, a missing is_owner
 * leaves isOwner true.
 */
data class CharacterRef(
    @SerializedName("character_id")
    val characterId: String? = null,
    @SerializedName("is_owner") val isOwner: Boolean = true,
    @SerializedName("art_style") val quateVik: QuateVikItem? = null,
    @SerializedName("source") val source: Int? = null,
    @SerializedName("disabled") val disabled: Boolean? = null,
    @SerializedName("crop_area") val cropArea: CropArea? = null,
    @SerializedName("crop_source_image_url") val cropSourceImageUrl: String? = null,
    @SerializedName("gender") val gender: Int? = null,
    @SerializedName("gender_popup_shown") val genderPopupShown: Boolean? = null,
)
