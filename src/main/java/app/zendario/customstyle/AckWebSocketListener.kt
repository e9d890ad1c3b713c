/*
 * Listens for replies to acknowledgement-style WebSocket requests. In modes 0 and 1 it only logs
 * that an ACK arrived and claims every message. In any other mode a logout response first starts
 * logout handling, and the result then comes from shouldHandleMessage. Connect, disconnect and
 * error callbacks just defer to the interface defaults.
 */
package app.zendario.customstyle

import com.callelor.moment.common.bean.wss.LoginOutResponse
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.wss.inner.WebSocketListener
import com.callelor.moment.common.wss.inner.shouldHandleMessage
import lacp.AppLogger
import app.startup2.WebSocketInitTask

class AckWebSocketListener(
    val mode: Int,
) : WebSocketListener {
    override fun onConnected() {
        super.onConnected()
    }

    override fun onDisconnected() {
        super.onDisconnected()
    }

    override fun onError(throwable: Throwable, requestId: String) {
        super.onError(throwable, requestId)
    }

    override fun onMessage(response: WSResponse<*>): Boolean {
        // Only modes 0 and 1 return early; every other value falls through to the logout check.
        when (mode) {
            0 -> {
                AppLogger.logE("editReferenceImages ACK received", "CustomStyleViewModel")
                return true
            }
            1 -> {
                AppLogger.logD("confirmQuestionCompleteCard: ACK received", "GlobalZenroBexForm")
                return true
            }
        }
        if (response is LoginOutResponse) {
            WebSocketInitTask.handleLoginOut()
        }
        return shouldHandleMessage(response)
    }
}
