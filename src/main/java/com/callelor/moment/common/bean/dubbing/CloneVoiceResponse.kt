/*
 * Wraps a single optional id read from the "id" JSON key, null when absent.
 */
package com.callelor.moment.common.bean.dubbing

import androidx.compose.runtime.internal.StabilityInferred

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
@StabilityInferred(parameters = 1)
data class CloneVoiceResponse(
    @SerializedName("id")
    val id: String? = null
)
