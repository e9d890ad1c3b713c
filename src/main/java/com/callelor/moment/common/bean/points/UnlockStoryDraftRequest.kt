/*
 * Gson request body carrying a single project id under the key project_id.
 */
package com.callelor.moment.common.bean.points

import com.google.gson.annotations.SerializedName

data class UnlockStoryDraftRequest(
    @SerializedName("project_id")
    val projectId: String
)
