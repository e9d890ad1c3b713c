/*
 * Pairs an optional id with an optional audio text, each read from its JSON key.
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
data class CloneAudioTextData(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("audio_text")
    val audioText: String? = null
)
