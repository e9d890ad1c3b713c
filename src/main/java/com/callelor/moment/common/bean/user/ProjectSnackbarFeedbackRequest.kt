/*
 * Gson-mapped feedback body for a project. The project id and action code are required, while the
 * dislike reason types and free text are optional and null by default.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

data class ProjectSnackbarFeedbackRequest(
    @SerializedName("project_id") val projectId: String,
    @SerializedName("action") val action: Int,
    @SerializedName("dislike_reason_types") val dislikeReasonTypes: List<String>? = null,
    @SerializedName("dislike_reason") val dislikeReason: String? = null,
)
