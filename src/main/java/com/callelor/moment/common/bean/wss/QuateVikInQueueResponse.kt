package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

/**
 * Socket response whose data payload is an QuateVikInQueueData.
 */
class QuateVikInQueueResponse : WSResponse<QuateVikInQueueData>()
