/*
 * A Gson model holding the log_id found under a result's additions; @Keep protects it from
 * shrinking.
 */
package com.callelor.moment.thirdparty.asr

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class Additions(
    @SerializedName("log_id")
    val logId: String
)
