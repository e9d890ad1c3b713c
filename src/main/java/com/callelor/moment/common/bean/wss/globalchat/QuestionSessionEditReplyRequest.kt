package com.callelor.moment.common.bean.wss.globalchat

import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.bean.wss.TrackInfo
import com.callelor.moment.common.bean.wss.base.WSRequest

/**
 * 编辑问题并重新生成回答（opcode 118）
 *
 * @param projectId     项目 ID
 * @param text          新问题文本
 * @param replacedRequestId 被替换的 requestId
 * @param baseImages    新的参考图列表（可选）
 * @param conversationImages 对话参考图列表（可选）
 * @param trackInfo     埋点信息（可选）
 */
class QuestionSessionEditReplyRequest(
    projectId: String,
    text: String,
    replacedRequestId: String,
    baseImages: List<ImageInfo>? = null,
    conversationImages: List<ConversationImage>? = null,
    trackInfo: TrackInfo? = null
) : WSRequest<QuestionSessionEditReplyRequestData>(
    118,
    projectId
) {

    /**
     * The superclass receives only opcode 118 and projectId, and the payload is set afterwards.
     */
    init {
        // Arguments are positional, and replacedRequestId moves after the image lists, so this
        // order must match the data class.
        data = QuestionSessionEditReplyRequestData(
            text,
            baseImages,
            conversationImages,
            replacedRequestId,
            trackInfo
        )
    }
}
