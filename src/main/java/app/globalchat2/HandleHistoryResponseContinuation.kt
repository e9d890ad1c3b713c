@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.globalchat2

import com.callelor.moment.common.bean.wss.base.WSResponse

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

import app.globalchat.RoundEditUndoFinished

/** Suspended state of [GlobalZenroBexSession.handleHistoryResponse]. */
class HandleHistoryResponseContinuation(
    val session: GlobalZenroBexSession,
completion:
Continuation<Any?>?,
) : ContinuationImpl(completion) {
var response: WSResponse<*>? = null
var state: RoundEditUndoFinished? = null
var suspendResult: Any? = null
var label = 0

override fun invokeSuspend(result: Result<Any?>): Any? {
    this.suspendResult = result.value
    // Setting the sign bit flags a resume. handleHistoryResponse is then called with null
    // arguments, and the state it resumes from lives in this object's fields.
    this.label = this.label or
            Int.MIN_VALUE
    return session.handleHistoryResponse(
        response = null,
        roundUndoFinished = null,
        this,
    )
}
}
