/*
 * A Gson model for the audio_info object, carrying only a Long duration.
 */
package com.callelor.moment.thirdparty.asr

import androidx.annotation.Keep

@Keep
data class AudioInfo(
    val duration: Long
)
