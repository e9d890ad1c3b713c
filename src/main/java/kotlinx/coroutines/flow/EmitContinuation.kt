@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package kotlinx.coroutines.flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation state for the suspending emit call.
class EmitContinuation(
    @JvmField val collector: EmittingCollector,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    /**
     * Value kept across a suspension point of emit.
     */
    @JvmField var savedValue: Any? = null
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Stored before emit is re-entered, so the resumed body sees the outcome.
        this.result = result.value
        // Sign bit marks the call as a resumption
        this.label = this.label or Int.MIN_VALUE
        return collector.emit(null, this)
    }
}
