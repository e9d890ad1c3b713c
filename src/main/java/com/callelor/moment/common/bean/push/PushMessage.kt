/*
 * Groups a push payload with its task and message IDs, each optional and null by default.
 */
package com.callelor.moment.common.bean.push

/**
 * 推送消息：消息数据、任务 ID 与消息 ID，均可为空
 */
data class PushMessage(
    val pushMessageData: PushMessageData? = null, val taskId: String? = null, val messageId: String? = null
) {
    override fun toString(): String {
        return "PushMessage(pushMessageData=$pushMessageData, taskId=$taskId, messageId=$messageId)"
    }
}
