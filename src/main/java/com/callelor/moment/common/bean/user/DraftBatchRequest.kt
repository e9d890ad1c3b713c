package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

/**
 * 批量草稿状态请求体
 *
 * @param projectIds      待查询的项目 ID 列表，必填
 * @param globalChatGroup 全局 Chat 分组，可选
 */
data class DraftBatchRequest(
    @SerializedName("project_ids")
    val projectIds: List<String>,
    @SerializedName("global_chat_group")
    val globalChatGroup: String? = null
)
