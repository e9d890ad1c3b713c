/*
 * Carries a filterNotNullTo call into a bx_2 target across suspensions. On resume, invokeSuspend
 * stores the resume value in ahf, marks the label ai, and calls apn.filterNotNullTo again with
 * null arguments and this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kotlinx.coroutines.channels

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Continuation of [apn.filterNotNullTo] into a send channel. */
class bc_2(continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {
    @JvmField
    var a: Any? = null

    @JvmField
    var aalz: bx_2? = null

    @JvmField
    var aaod: Any? = null

    @JvmField
    var aay: bu_2? = null

    @JvmField
    var ab: Any? = null

    @JvmField
    var acuf: ane_2? = null

    @JvmField
    var adm: Any? = null

    @JvmField
    var aed: Any? = null

    @JvmField
    var aeg = 0

    @JvmField
    var agrp = 0

    @JvmField
    var ah = 0

    @JvmField
    var ahf: Any? = null

    @JvmField
    var ai = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        ahf = result.value
        // Setting the sign bit keeps the lower label bits, so label 2 becomes -2147483646.
        ai = ai or Int.MIN_VALUE
        return apn.filterNotNullTo(null as bu_2?, null as bx_2?, this)
    }
}
