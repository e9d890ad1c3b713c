/*
 * Holds onboarding text lists that Gson fills from JSON, mapping each snake_case key to a property
 * through SerializedName. The image-upload and text-intro entries are title/subtitle pairs, and
 * the other fields hold plain strings, so a key left out of the JSON keeps its empty list.
 */
package com.callelor.moment.common.bean.brarotia

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can call.
 */
data class OnboardTextsData(
    // 字段名称保持与服务端 data 字段一致（snake_case），这里使用 SerializedName 做映射
    @SerializedName("welcome") val welcome: List<String> = emptyList(),
    @SerializedName("identity_intro") val identityIntro: List<String> = emptyList(),
    @SerializedName("guide_intro") val guideIntro: List<String> = emptyList(),
    @SerializedName("image_upload") val imageUpload: List<OnboardTitleSubtitleText> = emptyList(),
    @SerializedName("transition_after_tag") val transitionAfterTag: List<String> = emptyList(),
    @SerializedName("transition_after_style") val transitionAfterStyle: List<String> = emptyList(),
    @SerializedName("transition_after_image") val transitionAfterImage: List<String> = emptyList(),
    @SerializedName("text_intro") val textIntro: List<OnboardTitleSubtitleText> = emptyList(),
    @SerializedName("completion") val completion: List<String> = emptyList()
)
