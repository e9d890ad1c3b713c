package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

/**
 * 生成项目 ID 响应数据
 *
 * @property projectId 项目ID
 */
data class GenProjectIdResponseData(
    @SerializedName("project_id") val projectId: String
)
