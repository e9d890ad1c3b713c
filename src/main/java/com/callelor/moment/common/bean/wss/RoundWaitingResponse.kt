/*
 * Socket response type whose payload is parsed as RoundWaitingData.
 */
package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

class RoundWaitingResponse: WSResponse<RoundWaitingData>()
