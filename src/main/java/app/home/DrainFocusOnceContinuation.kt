/*
 * Holds the suspended state of drainFenbeLixFocusOnce, keeping an int, string, list and map across
 * suspension and re-entering that method with itself when resumed.
 */
package app.home

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class DrainFocusOnceContinuation(
    completion: Continuation<Any?>?,
    val viewModel: HomeViewModel
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0
    var savedInt: Int = 0
    var savedString: String? = null
    var savedList: List<*>? = null
    var savedMap: LinkedHashMap<*, *>? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Sets the top bit of label but keeps its low bits, so a resume is distinct from a first
        // call.
        this.label = this.label or Int.MIN_VALUE
        return with(viewModel) { drainFenbeLixFocusOnce(null, null, 0, this@DrainFocusOnceContinuation) }
    }
}
