package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

/**
 * 内容举报请求 - 字段使用 snake_case 命名
 */
data class ObtaToRequest(
    @SerializedName("story_id")
    val storyId: String,

    @SerializedName("report_type")
    val reportType: String? = null,

    @SerializedName("report_user_type")
    val reportUserType: String? = null,

    @SerializedName("content")
    val content: String = "",

    @SerializedName("user_input_report_type")
    val userInputReportType: String? = null,

    @SerializedName("email")
    val email: String? = null,
)
