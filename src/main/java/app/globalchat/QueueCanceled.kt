/*
 * RoundEvent variant wrapping a QueueInfo that may be null when no queue details accompany it.
 */
package app.globalchat

import com.callelor.moment.common.bean.wss.QueueInfo

internal data class QueueCanceled(val queueInfo: QueueInfo?) : RoundEvent
