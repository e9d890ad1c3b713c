/*
 * Websocket response whose payload is PlainTextData, a single content string.
 */
package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

class PlainTextResponse : WSResponse<PlainTextData>()
