package app.upload

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ProcessContinuation(@JvmField val repository: RemixSaveFlow.SaveActions, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    @JvmField var label: Int = 0
    @JvmField var result: kotlin.Any? = null
    @JvmField var firstArg: kotlin.Any? = null
    @JvmField var secondArg: kotlin.Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Sign bit marks a resumed call so the suspend function reuses this state
        this.label = label or Int.MIN_VALUE
        // Both arguments are null; the resumed save reads its inputs from firstArg and secondArg
        // stored on this object.
        return repository.saveImageBytesToGallery2(null, null, this)
    }
}
