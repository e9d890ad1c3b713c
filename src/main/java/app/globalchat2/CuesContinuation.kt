/*
 * Stores the resumption of a suspended session.cues call: it saves the result, flags resumeState,
 * and calls cues again with this continuation.
 */
package app.globalchat2

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class CuesContinuation(
    private val session: GlobalZenroBexSession,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var savedArg0: Any? = null
    var savedArg1: Any? = null
    var savedResult: Result<Any?>? = null
    var resumeState: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        savedResult = result
        // The sign bit marks the call as a resumption.
        resumeState = resumeState or Int.MIN_VALUE
        // The null arguments are passed because the earlier arguments are kept in savedArg0 and
        // savedArg1 on this object.
        return session.cues(null, null, this)
    }
}
