package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

/**
 * WebSocket response: the queued task was cancelled.
 *
 * Replies to CancelQueueRequest (type 106).
 */
class CancelQueueSuccessResponse : WSResponse<CancelQueueSuccessData>()
