package com.callelor.moment.common.bean.wss.zenrobex

import com.google.gson.annotations.SerializedName

/**
 * question_session_submit 请求对象的 Data
 */
data class QuestionSessionSubmitRequestData(
    @SerializedName(value = "local_project_id")
    val localProjectId: String? = null, // 本地项目ID
    @SerializedName(value = "global_chat_group")
    val globalChatGroup: String? = null, // 全局群组
)
