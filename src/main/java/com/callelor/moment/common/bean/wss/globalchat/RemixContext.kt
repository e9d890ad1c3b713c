package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName

/**
 * Remix 上下文：模板 id 与可选的来源 story id。
 */
data class RemixContext(
    @SerializedName("template_id")
    val remixTemplateId: String,
    @SerializedName("source_story_id")
    val sourceStoryId: String? = null,
)
