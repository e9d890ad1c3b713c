/*
 * Describes one log file in an upload request, serialized by Gson under snake_case keys; fileSize
 * may be null.
 */
package com.callelor.moment.common.tasks.logan

import com.google.gson.annotations.SerializedName

data class LogUploadFile(
        @SerializedName("file_id")
        val fileId: String,
        @SerializedName("log_date")
        val logDate: Long,
        @SerializedName("file_size")
        val fileSize: String? = null
)
