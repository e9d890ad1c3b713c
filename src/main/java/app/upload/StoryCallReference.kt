/*
 * Bound reference to the receiver's decorated-story save action, callable as an untyped
 * two-argument suspend function that takes a story and a continuation.
 */
package app.upload

import com.callelor.moment.common.bean.user.BaseStory
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

class StoryCallReference(arity: Int, receiver: Any?, owner: Class<*>?, name: String?, signature: String?, flags: Int) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags),
    Function2<Any?, Any?, Any?>, SuspendFunction {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // p1 must be a BaseStory, or the cast throws ClassCastException.
        return (this.receiver as RemixSaveFlow.SaveActions).saveDecoratedStoryImageToGallery2(p1 as BaseStory, p2 as Continuation<Unit?>)
    }
}
