/*
 * Reply to log/upload; uploadIds is null when the server omits it.
 */
package com.callelor.moment.common.tasks.logan

import com.google.gson.annotations.SerializedName

data class LogUploadResponse(
    @SerializedName("upload_ids")
    val uploadIds: List<Long>? = null,
)
