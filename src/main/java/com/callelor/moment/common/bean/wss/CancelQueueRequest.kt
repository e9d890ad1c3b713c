package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.EmptyData
import com.callelor.moment.common.bean.wss.base.WSRequest
import com.callelor.moment.common.bean.wss.code.MessageAction

/**
 * WebSocket type 106: Cancel a queued task for the given project.
 */
class CancelQueueRequest(projectId: String) : WSRequest<EmptyData>(
    action = MessageAction.MSG_ACTION_CANCEL_QUEUE,
    projectId = projectId
)
