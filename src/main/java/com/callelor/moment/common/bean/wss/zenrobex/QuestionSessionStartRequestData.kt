package com.callelor.moment.common.bean.wss.zenrobex

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.ImageInfo

/**
 * question_session_start 请求对象的 Data
 */
data class QuestionSessionStartRequestData(
    @SerializedName(value = "question_sheet_id")
    val questionSheetId: String, // 必填 问卷ID
    @SerializedName(value = "entry_type")
    val entryType: Int? = null, // 入口
    @SerializedName(value = "template_id")
    val templateId: String? = null, // 模板ID
    @SerializedName(value = "base_images")
    val baseImages: List<ImageInfo>? = null, // 基础图片
    @SerializedName(value = "local_project_id")
    val localProjectId: String? = null, // 本地项目ID
    @SerializedName(value = "source")
    val source: String? = null, // 进入来源
)
