package com.callelor.moment.thirdparty.asr

import marker.ModelMarker

/**
 * Audio length, read from the audio_info object as a Long.
 */
@ModelMarker
data class AudioInfo(
    val duration: Long
)
