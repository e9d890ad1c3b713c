/*
 * Completion payload with summary, content, example and title, each nullable and null when its
 * JSON key is absent.
 */
package com.callelor.moment.common.bean.wss.zenrobex

import com.google.gson.annotations.SerializedName

data class QuestionCompleteResponseData(
    @SerializedName("story_summary") val storySummary: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("example") val example: String? = null,
    @SerializedName("title") val title: String? = null
)
