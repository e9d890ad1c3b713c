package com.callelor.moment.common.bean.dubbing

import androidx.compose.runtime.internal.StabilityInferred

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Request body for canceling a voice clone.
 */
@Keep
@StabilityInferred(parameters = 1)
data class CancelCloneVoiceRequest(
    @SerializedName("id")
    val id: String
)
