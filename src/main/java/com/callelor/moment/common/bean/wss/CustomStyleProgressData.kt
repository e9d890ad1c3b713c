/*
 * Deprecated progress payload holding a stage name, an integer progress that defaults to 0, and an
 * optional message.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

@Deprecated("Use new QuateVik*Data types (501-505) instead")
data class CustomStyleProgressData(
    @SerializedName("stage")
    val stage: String? = null,
    @SerializedName("progress")
    val progress: Int = 0,
    @SerializedName("message")
    val message: String? = null
)
