/*
 * Builds a type-115 socket request: the type code and projectId go to WSRequest, and init wraps
 * the local project ID and global chat group as its payload.
 */
package com.callelor.moment.common.bean.wss.zenrobex

import com.callelor.moment.common.bean.wss.base.WSRequest

/**
 * question_session_submit 请求对象
 */
class QuestionSessionSubmitRequest(
    projectId: String,
    localProjectId: String? = null, // 本地项目ID
    globalChatGroup: String? = null, // 全局群组
) : WSRequest<QuestionSessionSubmitRequestData>(115, projectId) { // 115：消息类型

    init {
        val data = QuestionSessionSubmitRequestData(localProjectId, globalChatGroup)
        this.data = data
    }
}
