/*
 * Request for a story precheck: it wraps the creation payload in the required data field, while
 * the project id and reception flag default to null.
 */
package com.callelor.moment.common.bean.zendario

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.wss.StartCreationRequestData

data class PrecheckStoryRequest(
    @SerializedName("project_id")
    val projectId: String? = null,
    @SerializedName("reception")
    val reception: Boolean? = null,
    @SerializedName("data")
    val data: StartCreationRequestData,
)
