package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

/**
 * 图片数量查询响应
 */
class ImageCountResponse : WSResponse<ImageCountResponseData>()
