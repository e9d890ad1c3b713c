package com.callelor.moment.common.bean.wss.zenrobex

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.ImageInfo

/**
 * question_session_reply 请求对象的 Data
 */
data class QuestionSessionReplyRequestData(
    @SerializedName(value = "text")
    val text: String? = null, // 输入文本
    @SerializedName(value = "base_images")
    val baseImages: List<ImageInfo>? = null, // 基础图片
    @SerializedName(value = "local_project_id")
    val localProjectId: String? = null, // 本地项目ID
)
