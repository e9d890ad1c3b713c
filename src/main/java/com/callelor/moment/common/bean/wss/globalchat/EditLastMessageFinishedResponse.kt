/*
 * WebSocket response whose payload is EditLastMessageFinishedResponseData.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.callelor.moment.common.bean.wss.base.WSResponse

class EditLastMessageFinishedResponse : WSResponse<EditLastMessageFinishedResponseData>()
