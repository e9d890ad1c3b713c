/*
 * Round start response that carries no payload, so it is typed with EmptyData.
 */
package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.EmptyData
import com.callelor.moment.common.bean.wss.base.WSResponse

class RoundStartResponse: WSResponse<EmptyData>()
