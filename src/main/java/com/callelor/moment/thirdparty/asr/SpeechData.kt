package com.callelor.moment.thirdparty.asr

import marker.ModelMarker

import com.google.gson.annotations.SerializedName

/**
 * Top-level payload, where the audio_info key maps to audioInfo.
 */
@ModelMarker
data class SpeechData(
    @SerializedName("audio_info")
    val audioInfo: AudioInfo,
    val result: Result
)
