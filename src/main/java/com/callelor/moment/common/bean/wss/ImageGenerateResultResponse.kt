package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

// 创建图片
class ImageGenerateResultResponse : WSResponse<ImageGenerateResultData>()
