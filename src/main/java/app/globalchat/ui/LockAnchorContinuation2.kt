package app.globalchat.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Holds the state of CharacterImageMapper.lockResponseAnchorScrollIfNeeded between suspensions;
 * resuming re-enters that function with this instance.
 */
internal class LockAnchorContinuation2(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var savedState: Any? = null
    var savedReceiver: Any? = null
    var result: Any? = null
    var stateLabel: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Sign bit marks a resumed call so the suspend function continues from its saved state.
        this.stateLabel = this.stateLabel or Int.MIN_VALUE
        return CharacterImageMapper.lockResponseAnchorScrollIfNeeded(null, null, this)
    }
}
