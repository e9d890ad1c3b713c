/*
 * Bound reference to the receiver's image-bytes save action, callable as an untyped three-argument
 * suspend function.
 */
package app.upload

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReferenceImpl

class BytesCallReference(arity: Int, receiver: Any?, owner: Class<*>?, name: String?, signature: String?, flags: Int) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags),
    Function3<Any?, Any?, Any?, Any?>, SuspendFunction {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // The receiver must be a SaveActions, and each argument must match its cast, or a
        // ClassCastException is thrown.
        return (this.receiver as RemixSaveFlow.SaveActions).saveImageBytesToGallery2(p1 as ByteArray, p2 as String, p3 as Continuation<Unit?>)
    }
}
