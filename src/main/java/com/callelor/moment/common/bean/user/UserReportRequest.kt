/*
 * Carries a report against another user as JSON, with the target id required and the content
 * defaulting to empty.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

data class UserReportRequest(
    @SerializedName("target_user_id") val userId: String,
    @SerializedName("report_type") val reportType: String?,
    @SerializedName("content") val content: String = "",
    @SerializedName("email") val email: String? = null,
)
