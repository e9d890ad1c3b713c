/*
 * Describes a clone job's state as an integer status code, with optional voice details and an
 * error message, plus helpers that test the code against four constants.
 */
package com.callelor.moment.common.bean.dubbing

import androidx.compose.runtime.internal.StabilityInferred

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
@StabilityInferred(parameters = 0)
data class CloneVoiceStatusResponse(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("status")
    val status: Int? = null,
    @SerializedName("voice_id")
    val voiceId: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("error_msg")
    val errorMsg: String? = null,
    @SerializedName("voice")
    val voice: VoiceItem? = null
) {
    /**
     * Codes run from 0 to 3; any other value, or null, makes all four checks below false.
     */
    companion object {
        const val STATUS_INIT = 0
        const val STATUS_PROCESSING = 1
        const val STATUS_SUCCESS = 2
        const val STATUS_FAILED = 3
    }

    /**
     * Comparing an Int? with == gives false for null, so a missing status is not treated as init.
     */
    fun isInit(): Boolean = status == STATUS_INIT
    fun isProcessing(): Boolean = status == STATUS_PROCESSING
    fun isSuccess(): Boolean = status == STATUS_SUCCESS
    fun isFailed(): Boolean = status == STATUS_FAILED
}
