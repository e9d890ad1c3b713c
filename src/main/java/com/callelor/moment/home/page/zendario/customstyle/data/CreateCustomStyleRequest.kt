package com.callelor.moment.home.page.zendario.customstyle.data

import com.google.gson.annotations.SerializedName

/**
 * 创建自定义风格请求体
 * @param projectId 项目ID
 * @param localProjectId 本地项目ID
 * @param referenceImageUrls 参考图URL列表
 */
data class CreateCustomStyleRequest(
    @SerializedName("project_id") val projectId: String,
    @SerializedName("local_project_id") val localProjectId: String,
    @SerializedName("reference_image_urls") val referenceImageUrls: List<String>
)
