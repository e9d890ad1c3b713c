/*
 * Continuation for PagerScrollCollector.scrollByOffset: on resume it saves the result, flags the
 * label and calls that method again with itself as the continuation.
 */
package app.dubbing3

import app.tasks.PagerScrollCollector
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

final class SuspendResumeContinuation : ContinuationImpl {

    @JvmField
    var value: Any? = null

    @JvmField
    var resumeValue: Any? = null

    @JvmField
    var label: Int = 0

    @JvmField
    val owner: PagerScrollCollector

    constructor(owner: PagerScrollCollector, continuation: Continuation<Any?>?) : super(continuation) {
        this.owner = owner
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        resumeValue = result
        // Setting the sign bit marks the call as a resume rather than a fresh start.
        label = this.label or Int.MIN_VALUE
        return owner.scrollByOffset(null, this)
    }
}
