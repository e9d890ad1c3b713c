/*
 * Request body for reporting a comment, mapped by Gson.
 */
package msg

import com.google.gson.annotations.SerializedName

/**
 * The property reason is sent under the JSON key report_type.
 */
data class ReportCommentRequest(
    @SerializedName("comment_id") val commentId: String? = null,
    @SerializedName("report_type") val reason: String? = null,
    @SerializedName("email") val email: String? = null
)
