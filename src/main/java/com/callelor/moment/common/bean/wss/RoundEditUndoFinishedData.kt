/*
 * Gson payload for a finished round edit undo, carrying the message id, the current images and the
 * TTS info.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.dubbing.DubbingInfo
import com.callelor.moment.common.bean.user.ImageInfo

/**
 * Absent JSON keys stay null.
 */
data class RoundEditUndoFinishedData(
    @SerializedName("message_id") val messageId: String? = null,
    @SerializedName("current_images") val currentImages: List<ImageInfo>? = null,
    @SerializedName("tts") val tts: DubbingInfo? = null
)
