/*
 * Chat payload; all fields are nullable, so one message may carry content, error details, both, or
 * none.
 */
package com.callelor.moment.common.bean.wss.zenrobex

import com.google.gson.annotations.SerializedName

data class QuestionChatResponseData(
    @SerializedName("chat_scene") val chatScene: Int? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("error_code") val errorCode: Int? = null,
    @SerializedName("error_msg") val errorMsg: String? = null
)
