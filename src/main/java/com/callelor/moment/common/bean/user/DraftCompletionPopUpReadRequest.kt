/*
 * Request body that Gson writes with the snake_case keys project_id and style_id; either may be
 * left null.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

data class DraftCompletionPopUpReadRequest(
    @SerializedName("project_id")
    val projectId: String? = null,
    @SerializedName("style_id")
    val styleId: String? = null,
)
