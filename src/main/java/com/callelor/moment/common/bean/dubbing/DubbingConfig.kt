/*
 * Carries the feature switch, play rate and voice tabs parsed from JSON; any field is null when
 * its key is absent.
 */
package com.callelor.moment.common.bean.dubbing

import annotation.JsonModel
import com.google.gson.annotations.SerializedName

@JsonModel
data class DubbingConfig(
    @SerializedName("feature_enabled")
    val featureEnabled: Boolean? = null,
    @SerializedName("play_rate")
    val playRate: Float? = null,
    @SerializedName("tabs")
    val tabs: List<VoiceTabInfo>? = null
)
