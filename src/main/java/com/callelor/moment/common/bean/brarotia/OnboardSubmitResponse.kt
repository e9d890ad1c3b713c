/*
 * Holds a reply that Gson parses into a project id, a DraftItem and a queued flag; all are
 * nullable, so a missing key stays null.
 */
package com.callelor.moment.common.bean.brarotia

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.DraftItem

data class OnboardSubmitResponse(
    @SerializedName("project_id") val projectId: String? = null,
    @SerializedName("draft") val draft: DraftItem? = null,
    @SerializedName("is_queued") val isQueued: Boolean? = null,
)
