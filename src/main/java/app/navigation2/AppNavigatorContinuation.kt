/*
 * Continuation state for a suspending AppNavigator method: it keeps the label and saved values
 * between suspensions, and each resume re-enters handleCreatorSlideOutToHome with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.navigation2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class AppNavigatorContinuation(
    val owner: AppNavigator,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var label: Int = 0
    var sourceState: Any? = null
    var suspendResult: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Kept whole, success or failure, for the re-entered call.
        suspendResult = result
        // Sign bit marks the state machine as being resumed
        label = label or Int.MIN_VALUE
        return owner.handleCreatorSlideOutToHome(null, this)
    }
}
