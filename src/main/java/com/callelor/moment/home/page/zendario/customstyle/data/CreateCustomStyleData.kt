package com.callelor.moment.home.page.zendario.customstyle.data

import com.google.gson.annotations.SerializedName

/**
 * 创建自定义风格响应数据
 * @param styleId 风格ID
 * @param projectId 项目ID
 * @param remainingCount 剩余可用次数
 * @param expectedImageCount 预期生成图片数量
 * @param position 当前任务在队列中的位置
 * @param estimatedTime 预计完成时间
 * @param fallbackContent fallback 内容
 * @param fallbackEnable 是否启用 fallback
 */
data class CreateCustomStyleData(
    @SerializedName("style_id") val styleId: String = "",
    @SerializedName("project_id") val projectId: String = "",
    @SerializedName("remaining") val remainingCount: Int = 0,
    @SerializedName("expected_image_count") val expectedImageCount: Int = 0,
    @SerializedName("position") val position: Int = 0,
    @SerializedName("estimated_time") val estimatedTime: Int = 0,
    @SerializedName("fallback_content") val fallbackContent: String = "",
    @SerializedName("fallback_enable") val fallbackEnable: Boolean = false
)
