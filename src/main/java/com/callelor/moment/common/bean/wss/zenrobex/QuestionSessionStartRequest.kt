/*
 * Builds a type-113 socket request: the type code and projectId go to the WSRequest constructor,
 * and init copies the required sheet ID and the optional fields into its payload.
 */
package com.callelor.moment.common.bean.wss.zenrobex

import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.bean.wss.base.WSRequest

/**
 * question_session_start 请求对象
 */
class QuestionSessionStartRequest(
    projectId: String,
    questionSheetId: String,
    entryType: Int? = null, // 入口
    templateId: String? = null, // 模板ID
    baseImages: List<ImageInfo>? = null, // 基础图片
    localProjectId: String? = null, // 本地项目ID
    source: String? = null, // 进入来源
) : WSRequest<QuestionSessionStartRequestData>(113, projectId) { // 113：消息类型

    init {
        // Arguments go in by position, and several are String?, so a reordered list would still
        // compile but fill the wrong JSON keys.
        val data = QuestionSessionStartRequestData(
            questionSheetId,
            entryType,
            templateId,
            baseImages,
            localProjectId,
            source
        )
        this.data = data
    }

}
