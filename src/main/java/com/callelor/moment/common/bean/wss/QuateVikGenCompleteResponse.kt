package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

/**
 * Subclassing pins the payload to QuateVikGenCompleteData, so reflection can still read it after
 * erasure.
 */
class QuateVikGenCompleteResponse : WSResponse<QuateVikGenCompleteData>()
