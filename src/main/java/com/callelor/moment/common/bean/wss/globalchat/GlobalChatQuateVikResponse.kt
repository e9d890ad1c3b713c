package com.callelor.moment.common.bean.wss.globalchat

import com.callelor.moment.common.bean.wss.base.WSResponse

/**
 * GlobalChat art style response
 */
class GlobalChatQuateVikResponse : WSResponse<GlobalChatQuateVikResponseData>()
