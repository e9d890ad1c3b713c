package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

/**
 * WebSocket response: concurrent creation limit exceeded.
 */
class ConcurrentCreationLimitResponse : WSResponse<ConcurrentCreationLimitData>()
