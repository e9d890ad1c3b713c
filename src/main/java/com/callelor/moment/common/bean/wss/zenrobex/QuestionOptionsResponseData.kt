package com.callelor.moment.common.bean.wss.zenrobex

import com.google.gson.annotations.SerializedName

/**
 * question_options 响应对象的 Data
 */
data class QuestionOptionsResponseData(
    @SerializedName(value = "target_message_id")
    val targetMessageId: String? = null,
    @SerializedName(value = "options")
    val options: List<String>? = null,
)
