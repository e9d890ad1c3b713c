package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

/**
 * 图片生成状态响应
 */
class ImageGenStatusResponse : WSResponse<ImageGenStatusData>()
