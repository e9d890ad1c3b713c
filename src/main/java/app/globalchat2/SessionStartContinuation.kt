@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.globalchat2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Suspended state of [GlobalZenroBexSession.queryHistoryPage]. */
class SessionStartContinuation(
    val session: GlobalZenroBexSession,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var result: Any? = null
    var id: String? = null

    var isForced: Boolean = false
    var suspendResult: Any? = null
    var label = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.suspendResult = result.value
        // The sign bit flags a resume. The null and false arguments below are passed as is, and
        // the suspended state is kept in the fields above.
        this.label = this.label or Int.MIN_VALUE
        return session.queryHistoryPage(
            projectId = null,
            roundId = null,
            autoScrollToBottomOnFirstPage = false,
            isForced = false,
            this
        )
    }
}
