/*
 * Keeps one process-wide callback for DeepLinkData. Setting it replaces any earlier callback, and
 * getHandler returns null until a callback is set or after clearHandler runs.
 */
package app.deeplink

import app.deeplink3.DeepLinkData

/**
 * 进程级 Handler 持有者
 */
object ToastHandlerHolder {

    private var handler: ((DeepLinkData?) -> Unit)? = null

    fun setHandler(handler: (DeepLinkData?) -> Unit) {
        this.handler = handler
    }

    fun getHandler(): ((DeepLinkData?) -> Unit)? {
        return handler
    }

    fun clearHandler() {
        this.handler = null
    }
}
