package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

/**
 * 排队状态通知。
 */
class QueuePositionUpdateResponse : WSResponse<QueuePositionUpdateData>()
