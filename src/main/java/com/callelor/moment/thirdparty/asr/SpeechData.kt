/*
 * The top-level Gson model: audio_info maps through SerializedName, and result maps by name.
 */
package com.callelor.moment.thirdparty.asr

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class SpeechData(
    @SerializedName("audio_info")
    val audioInfo: AudioInfo,
    val result: Result
)
