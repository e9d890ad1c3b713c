/*
 * No-op default handlers for WebSocketListener as extension functions; each *Default variant just
 * forwards to its matching handler with the same arguments.
 */
package com.callelor.moment.common.wss.inner

import com.callelor.moment.common.bean.wss.base.WSResponse

fun WebSocketListener.onOpen() {
    //do nothing
}

fun WebSocketListener.onClose() {
    //do nothing
}

fun WebSocketListener.onError(throwable: Throwable,requestId:String = "") {
    //do nothing
}

/**
 * Accepts every response, so by default no message is filtered out.
 */
fun WebSocketListener.shouldHandleMessage(response: WSResponse<*>): Boolean {
    return true
}

fun WebSocketListener.onOpenDefault() = onOpen()

fun WebSocketListener.onCloseDefault() = onClose()

fun WebSocketListener.onErrorDefault(throwable: Throwable,requestId:String) = onError(throwable,requestId)

fun WebSocketListener.shouldHandleMessageDefault(response: WSResponse<*>) = shouldHandleMessage(response)
