/*
 * Request body for a risk check, serialized by Gson under snake_case keys.
 */
package com.callelor.moment.common.bean.zendario

import com.google.gson.annotations.SerializedName

/**
 * Only text has no default, so callers must always supply it and may pass just the ids they have.
 */
data class JudgeRiskRequest(
    /**
     * 创作id
     * */
    @SerializedName("project_id")
    val projectId: String? = null,
    /**
     * 风控规则的文字内容
     */
    @SerializedName("text")
    val text: String,
    /**
     * 默认为空 ""
     */
    @SerializedName("image_url")
    val imageUrl: String = "",
    @SerializedName("local_project_id")
    val localProjectId: String? = null,
    @SerializedName("content_id")
    val contentId: String? = null,
    @SerializedName("text_risk_scene")
    val textRiskScene: Int? = null,
)
