package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

/**
 * 生成项目 ID 响应
 */
class GenProjectIdResponse : WSResponse<GenProjectIdResponseData>()
