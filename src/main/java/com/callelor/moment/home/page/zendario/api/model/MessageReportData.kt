/*
 * Gson writes each field under the JSON key in its SerializedName annotation, and @Keep keeps
 * shrinking from stripping the class; nullable fields left null default to null, and errorCode
 * defaults to 0.
 */
package com.callelor.moment.home.page.zendario.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A like or dislike report on one global chat message; value "1" is a like.
 */
@Keep
data class MessageReportData(
    @SerializedName("project_id") val projectId: String,
    @SerializedName("message_id") val messageId: Int,
    @SerializedName("value") val value: String? = null,
    @SerializedName("report_name") val reportName: String,
    @SerializedName("comment") val comment: String? = null,
    @SerializedName("reason") val reason: String? = null,
    @SerializedName("error_code") val errorCode: Int = 0,
    @SerializedName("tag") val tag: String? = null,
    @SerializedName("pre_comment") val preComment: List<Any>? = null,
) {
    /**
     * Known reportName values. The field is a plain String, so any other text still serializes
     * unchanged.
     */
    companion object {
        const val REPORT_NAME_LIKE = "like"
        const val REPORT_NAME_BAD = "bad"
    }
}
