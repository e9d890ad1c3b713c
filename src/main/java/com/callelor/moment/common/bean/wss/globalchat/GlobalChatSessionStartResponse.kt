/*
 * Specializes WSResponse with GlobalChatSessionStartRequestData as its type argument.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.callelor.moment.common.bean.wss.base.WSResponse

class GlobalChatSessionStartResponse : WSResponse<GlobalChatSessionStartRequestData>()
