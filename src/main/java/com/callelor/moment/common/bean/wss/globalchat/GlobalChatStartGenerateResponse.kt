/*
 * Specializes WSResponse with GlobalChatStartGenerateResponseData as its type argument, fixing its
 * payload type.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.callelor.moment.common.bean.wss.base.WSResponse

class GlobalChatStartGenerateResponse : WSResponse<GlobalChatStartGenerateResponseData>()
