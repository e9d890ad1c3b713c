@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.globalchat2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Suspended state of [GlobalZenroBexSession.fetchHistoryForRoundUndoTarget]. */
class FetchHistoryForRoundUndoContinuation(
    val session: GlobalZenroBexSession,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var roundId: String? = null
    var suspendResult: Any? = null
    var label = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.suspendResult = result.value
        // The sign bit marks a resume. The null roundId is passed as is, and the suspended state
        // is held in this object.
        this.label = this.label or Int.MIN_VALUE
        return session.fetchHistoryForRoundUndoTarget(roundId = null, this)
    }
}
