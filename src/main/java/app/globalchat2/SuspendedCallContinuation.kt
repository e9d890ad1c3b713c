package app.globalchat2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SuspendedCallContinuation(
    private val viewModel: GlobalZenroBexSession,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var pendingValue: Any? = null

    var changelistRawInput: String? = null

    var changelistPushToRemote: Boolean = false

    var changelistTimestamp: Long = 0L

    var result: Any? = null

    var labelBits: Int = 0

    /**
     * Stores the result, sets the top bit of labelBits and re-enters loadHistory. It always passes
     * null, false and 0L there, never the changelist fields.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.labelBits = this.labelBits or Int.MIN_VALUE
        return viewModel.loadHistory(null, false, 0L, this)
    }
}
