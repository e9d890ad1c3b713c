package com.callelor.moment.thirdparty.asr

import marker.ModelMarker

import com.google.gson.annotations.SerializedName

/**
 * Gson fills logId from the JSON key log_id.
 */
@ModelMarker
data class Additions(
    @SerializedName("log_id")
    val logId: String
)
