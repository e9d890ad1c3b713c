/*
 * Immutable RoundEvent holding queue info, position, estimated time, nullable fallback content and
 * two flags.
 */
package app.globalchat

import com.callelor.moment.common.bean.wss.QueueInfo

data class QueueUpdate(
    val queueInfo: QueueInfo,
    val position: Int,
    val estimatedTime: Int,
    val fallbackContent: String?,
    val fallbackEnable: Boolean,
    val disableCancel: Boolean // 禁用取消按钮
) : RoundEvent
