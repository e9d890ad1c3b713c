@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.globalchat2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Suspended state of [GlobalZenroBexSession.handleWebSocketMessage]. */
class LoadContinuation(
    val session: GlobalZenroBexSession,
    completion: Continuation<Any?>?
) : ContinuationImpl(
    completion
) {
    var message: Any? = null


    var response: Any? = null
    var payload: Any? = null
    var state: Any? = null

    var index = 0

    var count = 0

    var handled: Boolean = false
    var changed: Boolean = false
    var suspendResult: Any? = null
    var label: Int = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.suspendResult = result.value
        // The sign bit marks a resume. handleWebSocketMessage gets a null message, and its loop
        // position and flags are held in the fields above.
        this.label = this.label or Int.MIN_VALUE
        return session.handleWebSocketMessage(message = null, this)
    }
}
