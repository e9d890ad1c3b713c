package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

/**
 * A concrete subclass keeps QuateVikGenErrorData readable at runtime despite type erasure.
 */
class QuateVikGenErrorResponse : WSResponse<QuateVikGenErrorData>()
