package app.upload

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class FileStepContinuation(@JvmField val repository: RemixSaveFlow.SaveActions, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    @JvmField var label: Int = 0
    @JvmField var input: kotlin.Any? = null
    @JvmField var state: kotlin.Any? = null
    @JvmField var file: java.io.File? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.state = result
        // Sign bit marks a resumed call so the suspend function reuses this state
        this.label = label or Int.MIN_VALUE
        // The argument is null here; resumption relies on fields such as input and file, kept
        // across suspension points.
        return repository.downloadImageBytes2(null, this)
    }
}
