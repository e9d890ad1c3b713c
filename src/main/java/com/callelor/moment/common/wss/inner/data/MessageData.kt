/*
 * Pairs one WebSocket response with the optional request and project ids it belongs to.
 */
package com.callelor.moment.common.wss.inner.data

import com.callelor.moment.common.bean.wss.base.WSResponse

data class MessageData(val requestId: String?,val projectId:String?,val response:WSResponse<*>)
