package app.deeplink

import com.google.android.material.shape.apc

/**
 * 进程级 Handler 持有者
 */
object ToastHandlerHolder {

    /**
     * There is one process-wide slot. Setting a handler replaces the previous one, and
     * clearHandler empties it.
     */
    private var handler: DeepLinkTarget? = null

    fun setHandler(handler: apc) {
        this.handler = handler
    }

    fun getHandler(): DeepLinkTarget? {
        return handler
    }

    fun clearHandler() {
        this.handler = null
    }
}
