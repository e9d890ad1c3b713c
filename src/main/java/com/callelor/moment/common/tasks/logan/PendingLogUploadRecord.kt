/*
 * Holds a date string with optional task and feedback ids, serialized by Gson under date, task_id
 * and feedback_id.
 */
package com.callelor.moment.common.tasks.logan

import com.google.gson.annotations.SerializedName

data class PendingLogUploadRecord(
        @SerializedName("date")
        val date: String,
        @SerializedName("task_id")
        val taskId: String? = null,
        @SerializedName("feedback_id")
        val feedbackId: String? = null,
)
