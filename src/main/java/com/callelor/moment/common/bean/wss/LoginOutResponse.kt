package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.EmptyData
import com.callelor.moment.common.bean.wss.base.WSResponse

// Websocket 登出
class LoginOutResponse : WSResponse<EmptyData>()
