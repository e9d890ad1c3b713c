/*
 * Gson model for an option's nested data object, holding image, background and label image URLs, a
 * gender flag, and question and placeholder text. Each field is nullable and defaults to null, so
 * an absent JSON key stays null.
 */
package com.callelor.moment.common.bean.brarotia

import com.google.gson.annotations.SerializedName

data class OnboardQuestionOptionData(
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("background_url") val backgroundUrl: String? = null,
    @SerializedName("label_image_url") val labelImageUrl: String? = null,
    @SerializedName("is_gender") val isGender: Boolean? = null,
    @SerializedName("question") val question: String? = null,
    @SerializedName("placeholder") val placeholder: String? = null
)
