package com.callelor.moment.common.bean.topic

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * 跳转参数封装类
 */
data class JumpParam(
    @SerializedName("route") val route: String? = null,
    @SerializedName("template_id") val templateId: String? = null,
    @SerializedName("topic_ids") @JsonAdapter(StringListDeserializer::class) val topicIds: List<String> = emptyList(),
    @SerializedName("required_version") val requiredVersion: String? = null  // 跳转目标所需的版本
)
