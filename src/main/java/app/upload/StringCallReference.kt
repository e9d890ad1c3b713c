/*
 * Bound reference to the receiver's download action, callable as an untyped two-argument suspend
 * function that yields image bytes.
 */
package app.upload

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

class StringCallReference(arity: Int, receiver: Any?, owner: Class<*>?, name: String?, signature: String?, flags: Int) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags),
    Function2<Any?, Any?, Any?>, SuspendFunction {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // p1 must be a String and the receiver a SaveActions, or a cast throws.
        return (this.receiver as RemixSaveFlow.SaveActions).downloadImageBytes2(p1 as String, p2 as Continuation<ByteArray?>)
    }
}
