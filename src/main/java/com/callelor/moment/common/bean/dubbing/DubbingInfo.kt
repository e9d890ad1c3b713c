/*
 * Describes a work's dubbing state, characters and dialogues, and sums up the dialogues' voices.
 * Each summary is computed once per instance and is null unless dubbing is enabled and there is at
 * least one dialogue.
 */
package com.callelor.moment.common.bean.dubbing

import androidx.compose.runtime.Immutable
import com.google.gson.annotations.SerializedName

@Immutable
data class DubbingInfo(
    @SerializedName("dubbing_enabled")
    val dubbingEnabled: Boolean? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("characters")
    val characters: List<DubbingCharacter>? = null,
    @SerializedName("dialogues")
    val dialogues: List<DubbingDialogue>? = null,
) {
    /**
     * 各台词的 voice_id 之逗号拼合，去重
     */
    @Suppress("unused")
    val voiceIdList: String? by lazy {
        if (dubbingEnabled == true && !dialogues.isNullOrEmpty()) {
            // The ids keep the order in which they first appear, so the ids a, b, a become "a,b";
            // the result is null if no dialogue has a voice id.
            dialogues.mapNotNull { it.voiceId }
                .distinct()
                .takeIf { it.isNotEmpty() }
                ?.joinToString(",")
        } else null
    }

    /**
     * 语音来源：preset（预制音色）/ clone（克隆音色） / mixed（混搭） / null（未配音）
     */
    @Suppress("unused")
    val voiceSource: String? by lazy {
        if (dubbingEnabled == true && !dialogues.isNullOrEmpty()) {
            val hasClone = dialogues.any { it.isCloned }
            // A dialogue with a null voiceId is not cloned, so it counts as preset here.
            val hasPreset = dialogues.any { !it.isCloned }
            when {
                hasClone && hasPreset -> "mixed"
                hasClone -> "clone"
                hasPreset -> "preset"
                else -> null
            }
        } else null
    }
}
