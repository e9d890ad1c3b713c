/*
 * Body that LogUploadApi posts to log/upload. It lists the files plus optional task, feedback,
 * version and device identifiers; platform is 1 unless a caller passes another value.
 */
package com.callelor.moment.common.tasks.logan

import com.google.gson.annotations.SerializedName

data class LogUploadRequest(
        @SerializedName("task_id")
        val taskId: String? = null,
        @SerializedName("feedback_id")
        val feedbackId: String? = null,
        @SerializedName("platform")
        val platform: Int = 1,
        @SerializedName("app_version")
        val appVersion: String? = null,
        @SerializedName("device_id")
        val deviceId: String? = null,
        @SerializedName("files")
        val files: List<LogUploadFile>,
)
