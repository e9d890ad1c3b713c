package app.globalchat2

import app.fenbelix.FenbeLixWebViewStore
import coil3.network.aop_2
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.wss.inner.WebSocketListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Kind 0 requires a GlobalZenroBexSession owner. Any other kind requires an
 * FenbeLixWebViewStore. A mismatched owner throws ClassCastException on the first
 * callback.
 */
internal class GlobalChatSocketListener(
    private val owner: Any,
    private val kind: Int,
) : WebSocketListener {
    override fun onConnected() {
        when (kind) {
            0 -> {
                val session = owner as GlobalZenroBexSession
                // Connection work is launched only if the session is not released and scope,
                // chatStore and sessionRequest are all present. Otherwise the event is dropped.
                if (!session.isReleased) {
                    val scope = session.sessionScope
                    if (scope != null) {
                        val chatStore = session.chatStore
                        if (chatStore != null) {
                            val sessionRequest = session.sessionRequest
                            if (sessionRequest != null) {
                                @Suppress("UNCHECKED_CAST")
                                scope.launch(
                                    block = SocketConnectedLambda(session, chatStore, sessionRequest, null)
                                        as suspend CoroutineScope.() -> Unit,
                                )
                            }
                        }
                    }
                }
            }
            else -> super.onConnected()
        }
    }

    override fun onDisconnected() {
        when (kind) {
            0 -> {
                val session = owner as GlobalZenroBexSession
                // With no socketConnection, the disconnect leaves the store untouched.
                if (!session.isReleased && session.socketConnection != null) {
                    val chatStore = session.chatStore
                    if (chatStore != null) {
                        val sessionRequest = session.sessionRequest
                        if (sessionRequest != null) {
                            chatStore.updateState(SocketStateUpdate(sessionRequest, 0))
                        }
                    }
                }
            }
            else -> super.onDisconnected()
        }
    }

    /**
     * Errors take the default handling for every kind.
     */
    override fun onError(e: Throwable, s: String) {
        when (kind) {
            else -> super.onError(e, s)
        }
    }

    /**
     * Kind 0 handles the message asynchronously in the session scope. It returns true even when
     * the session is released or has no scope and the message is dropped.
     */
    override fun onMessage(response: WSResponse): Boolean {
        when (kind) {
            0 -> {
                val session = owner as GlobalZenroBexSession
                if (!session.isReleased) {
                    val scope = session.sessionScope
                    if (scope != null) {
                        @Suppress("UNCHECKED_CAST")
                        scope.launch(
                            block = aop_2(session, response, null, 20) as suspend CoroutineScope.() -> Unit,
                        )
                    }
                }
                return true
            }
            else -> {
                (owner as FenbeLixWebViewStore).handleFenbeLixWsMessage(response)
                // The story store handles the message inline, and the callback then returns false.
                return false
            }
        }
    }
}
