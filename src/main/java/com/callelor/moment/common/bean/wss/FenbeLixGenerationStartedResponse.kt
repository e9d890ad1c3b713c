package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.EmptyData
import com.callelor.moment.common.bean.wss.base.WSResponse

// 互动漫开始生成
class FenbeLixGenerationStartedResponse : WSResponse<EmptyData>()
