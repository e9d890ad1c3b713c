/*
 * Websocket response whose payload Gson reads into NodeMessageResponseData, with an optional title
 * and content.
 */
package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.WSResponse

class NodeMessageResponse : WSResponse<NodeMessageResponseData>()
