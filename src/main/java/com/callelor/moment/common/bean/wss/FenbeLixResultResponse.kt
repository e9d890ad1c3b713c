/*
 * Typed websocket response whose payload Gson reads into FenbeLixResultResponseData.
 */
package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

class FenbeLixResultResponse : WSResponse<FenbeLixResultResponseData>()
