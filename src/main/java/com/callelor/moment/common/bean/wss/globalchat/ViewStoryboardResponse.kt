package com.callelor.moment.common.bean.wss.globalchat

import com.callelor.moment.common.bean.wss.base.WSResponse

/**
 * Server -> Client: 查看分镜确认
 */
class ViewStoryboardResponse : WSResponse<ViewStoryboardRequestData>()
