/*
 * On resume, invokeSuspend stores the resume value in ab, marks the label acuf, and calls
 * apn.firstOrNull again with a null channel and this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kotlinx.coroutines.channels

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Continuation of [apn.firstOrNull]. */
class bdva_2(continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {
    @JvmField
    var a: Any? = null

    @JvmField
    var aalz: bu_2? = null

    @JvmField
    var aaod: Any? = null

    @JvmField
    var aay: ane_2? = null

    @JvmField
    var ab: Any? = null

    @JvmField
    var acuf = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        ab = result.value
        // After the OR, the label keeps its lower bits, so label 3 becomes -2147483645.
        acuf = acuf or Int.MIN_VALUE
        return apn.firstOrNull(null, this)
    }
}
