package com.callelor.moment.common.bean.feedback

import com.google.gson.annotations.SerializedName

/**
 * Project 举报请求。
 */
data class ProjectReportRequest(
    @SerializedName("project_id") val projectId: String,
    @SerializedName("content") val content: String
)
