/*
 * Pairs a project id with an integer visible type under JSON keys project_id and visible_type.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

data class UpdateDraftsVisibleRequest(
    @SerializedName("project_id")
    val projectId: String? = null,
    @SerializedName("visible_type")
    val visibleType: Int? = null,
)
