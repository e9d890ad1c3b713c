/*
 * A WSResponse whose payload is DailyImageLimitData, carrying one content string.
 */
package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

class DailyImageLimitResponse : WSResponse<DailyImageLimitData>()
