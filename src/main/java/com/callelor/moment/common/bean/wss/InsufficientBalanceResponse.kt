/*
 * Websocket response whose payload is InsufficientBalanceData, a single content string.
 */
package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

class InsufficientBalanceResponse : WSResponse<InsufficientBalanceData>()
