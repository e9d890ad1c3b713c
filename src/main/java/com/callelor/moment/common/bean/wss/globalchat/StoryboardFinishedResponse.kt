package com.callelor.moment.common.bean.wss.globalchat

import com.callelor.moment.common.bean.wss.base.WSResponse

/**
 * Server -> Client: 分镜推送完成
 */
class StoryboardFinishedResponse : WSResponse<StoryboardFinishedData>()
