/*
 * Carries a required audio text id and a required audio URL, both non-null strings.
 */
package com.callelor.moment.common.bean.dubbing

import androidx.compose.runtime.internal.StabilityInferred

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Kept so code shrinking cannot remove or rename it.
 */
@Keep
@StabilityInferred(parameters = 1)
data class CloneVoiceRequest(
    @SerializedName("audio_text_id")
    val audioTextId: String,
    @SerializedName("audio_url")
    val audioUrl: String
)
