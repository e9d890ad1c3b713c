/*
 * Scarlet builds this interface's implementation, exposing connection events as a Flowable stream
 * and sending requests through the @Send method.
 */
package com.callelor.moment.common.wss.inner

import com.callelor.moment.common.bean.wss.base.WSRequest
import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.ws.Receive
import com.tinder.scarlet.ws.Send

import io.reactivex.Flowable

/**
 * Scarlet service for the WebSocket connection.
 */
interface WebSocketService {

    @Receive
    fun observeWebSocketEvent(): Flowable<WebSocket.Event>

    @Send
    fun sendMessage(request: Any): Boolean

}
