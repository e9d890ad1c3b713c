package com.callelor.moment.common.wss.inner.exception

/**
 * Delivered to a once-listener whose request got no reply within its timeout.
 */
class WebSocketTimeoutException(message: String) : Exception(message)
