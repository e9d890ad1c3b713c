package app.globalchat2

import app.fenbelix.FenbeLixWebViewStore
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.wss.inner.WebSocketListener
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
                // Connection work is launched only if the session is not released and has a scope
                // and a store. Otherwise the event is dropped.
                if (!session.isReleased) {
                    val scope = session.sessionScope
                    if (scope != null) {
                        val chatStore = session.store
                        if (chatStore != null) {
                            scope.launch {
                                // Checked again after the state update. A session closed by then
                                // neither sends the pending start request nor retries pending
                                // actions.
                                if (session.closed) return@launch
                                // The reconnecting flag is cleared only for a session that has
                                // already started; the inspiration entries are then re-evaluated.
                                // Only such a connection counts, so its disconnect marks the chat
                                // reconnecting.
                                if (session.sessionStarted) {
                                    session.isWebSocketConnected = true
                                    chatStore.update { state ->
                                        session.getChatFeature().sessionTracker.withVisibility(
                                            state.copy(isWsReconnecting = false),
                                        )
                                    }
                                }
                                if (session.closed) return@launch
                                session.trySendPendingStartRequest("onConnected")
                                session.retryPendingSessionActions()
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
                // Without a live connection, the disconnect leaves the store untouched.
                if (!session.isReleased && session.isWebSocketConnected) {
                    val chatStore = session.store
                    if (chatStore != null) {
                        chatStore.update { state -> session.markWebSocketDisconnected(session.getChatFeature(), state) }
                    }
                }
            }
            else -> super.onDisconnected()
        }
    }

    /**
     * Errors take the default handling for every kind.
     */
    override fun onError(throwable: Throwable, requestId: String) {
        when (kind) {
            else -> super.onError(throwable, requestId)
        }
    }

    /**
     * Kind 0 handles the message asynchronously in the session scope. It returns true even when
     * the session is released or has no scope and the message is dropped.
     */
    override fun onMessage(response: WSResponse<*>): Boolean {
        when (kind) {
            0 -> {
                val session = owner as GlobalZenroBexSession
                if (!session.isReleased) {
                    val scope = session.sessionScope
                    if (scope != null) {
                        scope.launch {
                            session.handleWebSocketMessage(response)
                        }
                    }
                }
                return true
            }
            else -> {
                (owner as FenbeLixWebViewStore).wsListener.onMessage(response)
                // The story store handles the message inline, and the callback then returns false.
                return false
            }
        }
    }
}
