@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.globalchat2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

import app.globalchat.GlobalZenroBexUiState

/** Suspended state of [GlobalZenroBexSession.fetchHistory]. */
class FetchHistoryContinuation(
    val session: GlobalZenroBexSession,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var projectId: String? = null
    var result: List<GlobalChatHistoryItem?>? = null

    var state: GlobalZenroBexUiState? = null

    var suspendResult: Any? = null

    var label = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.suspendResult = result.value
        // The sign bit flags a resume. fetchHistory is passed a null projectId, and its state
        // comes from the fields above.
        this.label = this.label or Int.MIN_VALUE
        return session.fetchHistory(projectId = null, this)
    }
}
