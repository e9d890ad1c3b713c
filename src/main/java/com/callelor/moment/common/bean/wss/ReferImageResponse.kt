package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

/**
 * 参考图片结果。
 */
class ReferImageResponse : WSResponse<ReferImageResponseData>()
