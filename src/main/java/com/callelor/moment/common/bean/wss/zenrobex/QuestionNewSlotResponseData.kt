/*
 * Describes one question slot: its text, example, position counters and flags for changing,
 * skipping and showing options.
 */
package com.callelor.moment.common.bean.wss.zenrobex

import com.google.gson.annotations.SerializedName

data class QuestionNewSlotResponseData(
    @SerializedName("chat_scene") val chatScene: Int? = null,
    @SerializedName("input_type") val inputType: String = "text",
    @SerializedName("question") val question: String? = null,
    @SerializedName("example") val example: String? = null,
    @SerializedName("total") val total: Int? = null,
    @SerializedName("index") val index: Int? = null,
    @SerializedName("display_index") val displayIndex: Int? = null,
    @SerializedName("display_total") val displayTotal: Int? = null,
    @SerializedName("enable_change") val enableChange: Boolean? = null,
    @SerializedName("enable_skip") val enableSkip: Boolean? = null,
    @SerializedName("options_delay_enable") val optionsDelayEnable: Boolean? = null,
    @SerializedName("options") val options: List<String>? = null,
    @SerializedName("options_expanded") val optionsExpanded: Boolean? = null
)
