/*
 * Payload for a round end message, which Gson maps from snake_case JSON keys.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

data class RoundEndData(
    @SerializedName("feedback_type") val feedbackType: Int? = null,
    @SerializedName("undo_available") val roundUndoAvailable: Boolean = false,
    @SerializedName("executed_tasks") val executedTasks: List<String>? = null,
    @SerializedName("quick_action")val quickAction: RoundEndQuickAction? = null
)
