package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

/**
 * 图片操作响应
 */
class ImageActionResponse : WSResponse<ImageActionData>()
