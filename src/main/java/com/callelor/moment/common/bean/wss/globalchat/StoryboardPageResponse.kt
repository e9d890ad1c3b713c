package com.callelor.moment.common.bean.wss.globalchat

import com.callelor.moment.common.bean.wss.base.WSResponse

/**
 * Server -> Client: 单页分镜内容
 */
class StoryboardPageResponse : WSResponse<StoryboardPageData>()
