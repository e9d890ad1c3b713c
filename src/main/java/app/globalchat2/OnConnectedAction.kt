/*
 * Runs when the connection comes up. If the session has started, it clears the reconnecting flag
 * in the store and lets the session tracker adjust that state. It then resends any pending start
 * request and retries pending session actions. It has no suspension point, so one invokeSuspend
 * call finishes it, and a closed session stops it before any step.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.globalchat2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.coroutines.CoroutineScope

import app.globalchat.GlobalZenroBexDependencies
import app.globalchat.GlobalZenroBexUiState
import app.globalchat.GlobalZenroBexStore

class OnConnectedAction(
    val session: GlobalZenroBexSession,
    val store: GlobalZenroBexStore,
    val action: GlobalZenroBexDependencies,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), kotlin.jvm.functions.Function2<CoroutineScope, Continuation<Any?>, Any?> {
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        OnConnectedAction(session, store, action, completion as Continuation<Any?>)
    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? = (create(p1, p2) as OnConnectedAction).invokeSuspend(Result.success(Unit))
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val session = session
        if (session.closed) return Unit
        if (session.sessionStarted) {
            store.update({ applyUpdate(action, it) })
        }
        // closed is read again before anything is sent, so a session closed meanwhile sends and
        // retries nothing.
        if (session.closed) return Unit
        // The pending start request is sent before other pending actions are retried.
        session.trySendPendingStartRequest("onConnected")
        session.retryPendingSessionActions()
        return Unit
    }

    companion object {
        fun applyUpdate(
            dependencies: GlobalZenroBexDependencies,
            state: GlobalZenroBexUiState,
        ): GlobalZenroBexUiState {
            // The flag is cleared before the tracker sees the state, so the tracker always works
            // on a copy with isReconnecting false.
            val updated = state.copy(isReconnecting = false)
            return dependencies.sessionTracker.applyTo(updated)
        }
    }
}
