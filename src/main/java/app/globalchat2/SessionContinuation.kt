package app.globalchat2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Holds runInSession's saved argument and result across a suspension. Resuming calls runInSession
 * with null and this continuation.
 */
internal class SessionContinuation(
    private val session: GlobalZenroBexSession,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var savedArg0: Any? = null
    var result: Result<Any?>? = null
    var resumeState: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks the call as a resumption.
        resumeState = resumeState or Int.MIN_VALUE
        return session.runInSession(null, this)
    }
}
