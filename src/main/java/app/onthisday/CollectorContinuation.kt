/*
 * Holds the suspended state of PagerScrollCollector.emit; on resume it stores the result, sets the
 * sign bit of label and re-enters emit with 0 and itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.onthisday

import app.tasks.PagerScrollCollector
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * 保存 [PagerScrollCollector.emit] 挂起时的状态，恢复时重新进入 emit。
 */
class CollectorContinuation(
    private val collector: PagerScrollCollector,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = label or Int.MIN_VALUE
        return collector.emit(0, this)
    }
}
