package app.globalchat2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class LoadCreationConfigContinuation(
    private val viewModel: GlobalZenroBexSession,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var result: Any? = null

    var labelBits: Int = 0

    /**
     * Stores the result, sets the top bit of labelBits and re-enters loadCreationConfig with this
     * object.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.labelBits = this.labelBits or Int.MIN_VALUE
        return viewModel.loadCreationConfig(this)
    }
}
