package com.callelor.moment.common.bean.wss.globalchat

import com.callelor.moment.common.bean.wss.base.WSResponse

/**
 * Server -> Client: 整体分镜消息流开始
 */
class StoryboardStartResponse : WSResponse<StoryboardStartData>()
