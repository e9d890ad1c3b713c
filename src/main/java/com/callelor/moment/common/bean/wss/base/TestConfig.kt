/*
 * Holds model names and a debug-message skip flag, serialized by Gson under snake_case keys.
 */
package com.callelor.moment.common.bean.wss.base

import com.google.gson.annotations.SerializedName

data class TestConfig(
    @SerializedName("model_name")
    val modelName: String = "",

    @SerializedName("text_model_name")
    val textModelName: String = "",

    @SerializedName("skip_debug_message")
    val skipDebugMessage: Boolean = true
)
