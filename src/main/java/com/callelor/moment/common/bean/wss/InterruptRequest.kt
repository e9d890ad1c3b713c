/*
 * Websocket request for one project that passes 104 to WSRequest and sends an EmptyData payload.
 */
package com.callelor.moment.common.bean.wss

import com.callelor.moment.common.bean.wss.base.EmptyData
import com.callelor.moment.common.bean.wss.base.WSRequest

class InterruptRequest(projectId: String) :
    WSRequest<EmptyData>(104, projectId)
