/*
 * Websocket response type whose payload is EmptyData, so it has no data fields.
 */
package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.EmptyData
import com.callelor.moment.common.bean.wss.base.WSResponse

class InterruptResponse : WSResponse<EmptyData>()
