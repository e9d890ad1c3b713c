/*
 * Response whose data is parsed as GlobalChatReferStoryResponseData.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.callelor.moment.common.bean.wss.base.WSResponse

class GlobalChatReferStoryResponse : WSResponse<GlobalChatReferStoryResponseData>()
