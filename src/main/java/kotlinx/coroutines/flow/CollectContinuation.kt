/*
 * Keeps the state of a suspended collect call (resume value, label and saved locals) and, on
 * resumption, hands itself back to the flow's collect so execution can continue.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package kotlinx.coroutines.flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import flowstate.FlowCollectorState

// Continuation state for the suspending collect call.
class CollectContinuation(
    @JvmField val flow: CollectingFlow,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    @JvmField var result: Any? = null
    @JvmField var label: Int = 0
    @JvmField var savedValue0: Any? = null
    @JvmField var savedValue1: Any? = null
    @JvmField var savedValue2: Any? = null
    @JvmField var savedValue3: Any? = null
    @JvmField var savedState: FlowCollectorState? = null
    @JvmField var savedInt: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Stores the raw value, which for a failed Result is its failure wrapper rather than a
        // thrown exception.
        this.result = result.value
        // Sign bit marks the call as a resumption
        this.label = this.label or Int.MIN_VALUE
        return flow.collect(null, this)
    }

}
