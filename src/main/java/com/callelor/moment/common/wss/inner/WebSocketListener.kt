package com.callelor.moment.common.wss.inner

import com.callelor.moment.common.bean.wss.base.WSResponse

/**
 * Every callback has a no-op default, so implementers override only what they need.
 */
interface WebSocketListener {
    /**
     * Called when the connection is established.
     */
    fun onConnected() {
        // do nothing
    }

    /**
     * Called when the connection is lost.
     */
    fun onDisconnected()  {
        // do nothing
    }

    /**
     * Returns whether the message was handled.
     */
    fun onMessage(response: WSResponse<*>): Boolean {
        // The default reports the message as not handled.
        return false
    }

    /**
     * requestId is an empty string when the caller supplies none.
     */
    fun onError(throwable: Throwable, requestId: String = "") {
        // do nothing
    }
}
