/*
 * Parses the server's reply into the same payload type the request sends.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.callelor.moment.common.bean.wss.base.WSResponse

class GlobalChatSessionReplyResponse : WSResponse<GlobalChatSessionReplyRequestData>()
