/*
 * Forwards every IWebSocketManager and LocalConditionInterface call to the WebSocketManager
 * installed by init, so callers can use one global object. Until init runs, each call does
 * nothing: Boolean queries and sends return false, and both removeOnceListener overloads return
 * null.
 */
package com.callelor.moment.common.wss

import androidx.compose.runtime.internal.StabilityInferred

import com.callelor.moment.common.bean.wss.base.WSRequest
import com.callelor.moment.common.wss.inner.WebSocketListener
import com.callelor.moment.common.wss.inner.WebSocketManager
import com.callelor.moment.common.wss.inner.lifecycle.LocalConditionInterface
import com.callelor.moment.common.wss.inner.lifecycle.UserStateType

import kotlin.jvm.JvmStatic

@StabilityInferred(parameters = 0)
object WebSocketProxy : IWebSocketManager, LocalConditionInterface {

    /**
     * Null until init runs. Every method reads it through a safe call, so a missing manager turns
     * calls into silent no-ops rather than errors.
     */
    private var websocketManager: WebSocketManager? = null

    /**
     * Calling init again replaces the manager. This object does not move listeners that were
     * registered on the previous manager.
     */
    @JvmStatic
    internal fun init(manager: WebSocketManager) {
        websocketManager = manager
    }

    override fun clearAllListeners() {
        websocketManager?.clearAllListeners()
    }

    override fun connect() {
        websocketManager?.connect()
    }

    override fun forceStop(force: Boolean) {
        websocketManager?.forceStop(force)
    }

    override fun isConnected(): Boolean {
        // Comparing with true turns a missing manager (null) into false, so a proxy with no
        // manager reports that it is disconnected.
        return websocketManager?.isConnected() == true
    }

    override fun registerGlobalListener(listener: WebSocketListener) {
        websocketManager?.registerGlobalListener(listener)
    }

    override fun registerListener(projectId: String, listener: WebSocketListener) {
        websocketManager?.registerListener(projectId, listener)
    }

    override fun removeOnceListener(requestId: String): WebSocketListener? {
       return websocketManager?.removeOnceListener(requestId)
    }

    override fun <T> sendMessage(request: WSRequest<T>): Boolean {
        // Returns false both when the manager rejects the send and when no manager is installed,
        // and the caller cannot tell these two cases apart.
        return websocketManager?.sendMessage(request) == true
    }

    override fun <T> sendOnceRequest(
        request: WSRequest<T>,
        listener: WebSocketListener,
        timeout: Long,
    ): Boolean {
        return websocketManager?.sendOnceRequest(request, listener, timeout)  == true
    }

    override fun unregisterGlobalListener(listener: WebSocketListener) {
        websocketManager?.unregisterGlobalListener(listener)
    }

    override fun unregisterListener(projectId: String, listener: WebSocketListener) {
        websocketManager?.unregisterListener(projectId, listener)
    }

    override fun unregisterListeners(projectId: String) {
        websocketManager?.unregisterListeners(projectId)

    }

    override fun updateUserState(type: UserStateType, state: Any?) {
       websocketManager?.updateUserState(type, state)
    }

    override fun removeOnceListener(listener: WebSocketListener): WebSocketListener? {
        return websocketManager?.removeOnceListener(listener)
    }

    /** Default timeout for short requests: 5s */
    const val DEFAULT_SHORT_TIMEOUT: Long = 5000L

    /** Default timeout for slow requests: 30s */
    const val DEFAULT_LONG_TIMEOUT: Long = 30000L

}
