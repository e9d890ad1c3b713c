@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package sequence

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Carries collectRecursively's state across suspensions so a resume continues the walk.
 */
class RecursiveCollectContinuation(completion: Continuation<Any?>?) :
    ContinuationImpl(completion) {
    var stack: Any? = null
    var scope: Any? = null
    var root: Any? = null
    var node: Any? = null
    var element: Any? = null
    var pending: Any? = null
    var iterator: Iterator<*>? = null
    var parent: Any? = null
    var first: Boolean = false
    var isFinished: Boolean = false
    var index: Int = 0
    var suspendResult: Any? = null
    var labelBits: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Keep the raw result for the resumed call to pick up.
        suspendResult = result.value
        // The sign bit marks the call as a resumption of this continuation.
        labelBits = labelBits or Int.MIN_VALUE
        // Re-enters with only this continuation, so the fields above must hold every value the
        // call needs.
        return CardPose.collectRecursively(null, null, null, null, false, false, this)
    }
}
