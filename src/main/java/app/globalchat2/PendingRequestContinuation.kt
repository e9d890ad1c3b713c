@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.globalchat2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Suspended state of [GlobalZenroBexSession.loadAllHistory]. */
class PendingRequestContinuation(
    val session: GlobalZenroBexSession,
completion:
Continuation<Any?>?,
) : ContinuationImpl(completion) {
var projectId: String? = null

var items: List<GlobalChatHistoryItem?>? = null

var step: GlobalZenroBexSession.HistoryPage? = null

var temp: Any? = null

var pending: Any? = null

var key: String? = null
var suspendResult: Any? = null
var label = 0
override fun invokeSuspend(result: Result<Any?>): Any? {
    this.suspendResult = result.value
    // Setting the sign bit marks a resume of the existing frame. The arguments below are null;
    // projectId, items, step and key are carried in the fields above.
    this.label = this.label or
            Int.MIN_VALUE
    return session.loadAllHistory(
        projectId = null,
        roundId = null,
        this,
    )
}
}
