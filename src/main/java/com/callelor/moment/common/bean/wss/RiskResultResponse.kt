package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

/**
 * 风控检测结果。
 */
class RiskResultResponse : WSResponse<RiskResultData>()
