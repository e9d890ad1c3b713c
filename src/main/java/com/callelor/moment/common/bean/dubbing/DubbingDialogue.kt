/*
 * Holds one dubbed line as parsed by Gson, with every field nullable and defaulting to null, and
 * derives playback values from it. isCloned classifies the voice by its id prefix, fullAudioUrl
 * passes the stored audio path through OssUrlUtils, and totalDurationMs scales the audio length by
 * a play rate read once per instance from DubbingFeatureFlags, then adds both silences.
 */
package com.callelor.moment.common.bean.dubbing

import androidx.compose.runtime.Immutable
import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.upload.OssUrlUtils
import app.dubbing.DubbingFeatureFlags

@Immutable
data class DubbingDialogue(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("page_index")
    val pageIndex: Int? = null,
    @SerializedName("line_index")
    val lineIndex: Int? = null,
    @SerializedName("version")
    val version: Int? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("speaker")
    val speaker: String? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("voice_id")
    val voiceId: String? = null,
    @SerializedName("audio_url")
    val audioUrl: String? = null,
    @SerializedName("audio_status")
    val audioStatus: String? = null,
    @SerializedName("audio_duration_ms")
    val audioDurationMs: Long? = null,
    @SerializedName("prefix_silence_ms")
    val prefixSilenceMs: Long? = null,
    @SerializedName("suffix_silence_ms")
    val suffixSilenceMs: Long? = null,
    @SerializedName("emotion")
    val emotion: String? = null,
    @SerializedName("emotion_param")
    val emotionParam: String? = null,
    @SerializedName("tts_instruction")
    val ttsInstruction: String? = null,
) {
    /**
     * False when voiceId is null; only ids with the custom_ prefix count as cloned.
     */
    val isCloned: Boolean get() = voiceId?.startsWith("custom_") == true

    val fullAudioUrl: String? get() = OssUrlUtils.toDownloadUrl(audioUrl)

    /** 缓存的播放倍速，取自配置 */
    val playRate: Float by lazy { DubbingFeatureFlags.playRate }

    /** 实际播放时长：音频时长按倍速换算，再加上前后静音 */
    val totalDurationMs: Long by lazy {
        // A null duration counts as 0; for example 3000 ms at rate 1.5 gives 2000.0.
        val raw = (audioDurationMs ?: 0L) / playRate
        // The fraction is cut off before the silences are added, and the silences are not scaled
        // by the rate, so 2000 + 200 + 300 = 2500.
        raw.toLong() + (prefixSilenceMs ?: 0L) + (suffixSilenceMs ?: 0L)
    }
}
