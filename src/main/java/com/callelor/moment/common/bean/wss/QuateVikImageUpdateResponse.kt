package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

/**
 * A concrete subclass keeps QuateVikImageUpdateData visible to reflection despite generic type
 * erasure.
 */
class QuateVikImageUpdateResponse : WSResponse<QuateVikImageUpdateData>()
