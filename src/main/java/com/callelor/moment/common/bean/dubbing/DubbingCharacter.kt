/*
 * Holds a character's name, narrator flag, avatar and voice, read from snake_case JSON keys; each
 * field is null when its key is missing.
 */
package com.callelor.moment.common.bean.dubbing

import annotation.JsonModel
import com.google.gson.annotations.SerializedName

@JsonModel
data class DubbingCharacter(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("is_narrator")
    val isNarrator: Boolean? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("voice")
    val voice: VoiceItem? = null
)
