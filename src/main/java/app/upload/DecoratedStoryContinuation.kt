/*
 * Keeps the state of saveDecoratedStoryImageToGallery2 across suspension and re-enters that
 * function once the awaited call completes.
 */
package app.upload

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class DecoratedStoryContinuation(@JvmField val repository: RemixSaveFlow.SaveActions, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    @JvmField var label: Int = 0
    @JvmField var result: kotlin.Any? = null
    @JvmField var story: com.callelor.moment.common.bean.user.BaseStory? = null
    @JvmField var state: kotlin.Any? = null
    @JvmField var items: kotlin.collections.List<*>? = null
    @JvmField var page: kotlin.Any? = null
    @JvmField var value: kotlin.Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        // Saves the awaited call's outcome where the re-entered function can read it.
        this.result = result
        // Sign bit marks a resumed call so the suspend function reuses this state
        this.label = label or Int.MIN_VALUE
        // Re-enters with a null story and this object as the continuation, returning whatever that
        // call returns.
        return repository.saveDecoratedStoryImageToGallery2(null, this)
    }
}
