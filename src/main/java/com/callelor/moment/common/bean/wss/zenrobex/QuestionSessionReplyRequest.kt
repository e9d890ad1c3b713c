/*
 * Builds a type-114 socket request: the type code and projectId go to the WSRequest constructor,
 * and init wraps the optional text, images and local project ID as its payload.
 */
package com.callelor.moment.common.bean.wss.zenrobex

import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.bean.wss.base.WSRequest

/**
 * question_session_reply 请求对象
 */
class QuestionSessionReplyRequest(
    projectId: String,
    text: String? = null,
    baseImages: List<ImageInfo>? = null,
    localProjectId: String? = null,
) : WSRequest<QuestionSessionReplyRequestData>(114, projectId) { // 114：消息类型

    init {
        val data = QuestionSessionReplyRequestData(text, baseImages, localProjectId)
        this.data = data
    }

}
