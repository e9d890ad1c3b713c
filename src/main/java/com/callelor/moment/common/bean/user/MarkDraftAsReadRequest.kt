/*
 * Wraps a single project id as a Gson body under the project_id key.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

data class MarkDraftAsReadRequest(
    @SerializedName("project_id") val projectId: String,
)
