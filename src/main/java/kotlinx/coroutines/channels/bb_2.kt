/*
 * Carries a filterNotNullTo call into a MutableCollection across suspensions. On resume,
 * invokeSuspend stores the resume value in agrp, marks the label ah, and calls apn.filterNotNullTo
 * again with null for both arguments and this object as continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kotlinx.coroutines.channels

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Continuation of [apn.filterNotNullTo] into a collection. */
class bb_2(continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {
    @JvmField
    var a: Any? = null

    @JvmField
    var aalz: MutableCollection<Any?>? = null

    @JvmField
    var aaod: Any? = null

    @JvmField
    var aay: bu_2? = null

    @JvmField
    var ab: Any? = null

    @JvmField
    var acuf: ane_2? = null

    @JvmField
    var adm = 0

    @JvmField
    var aed = 0

    @JvmField
    var aeg = 0

    @JvmField
    var agrp: Any? = null

    @JvmField
    var ah = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        agrp = result.value
        // OR with Int.MIN_VALUE sets only the sign bit, so label 1 becomes -2147483647.
        ah = ah or Int.MIN_VALUE
        return apn.filterNotNullTo(null as bu_2?, null as MutableCollection<Any?>?, this)
    }
}
