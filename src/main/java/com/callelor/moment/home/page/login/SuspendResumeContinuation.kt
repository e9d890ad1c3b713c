/*
 * Holds fetchUserProfile's state between suspensions. On resume it stores the result, sets the
 * sign bit of label and calls owner.fetchUserProfile again with itself so the work continues.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.callelor.moment.home.page.login

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SuspendResumeContinuation(
    private val owner: LoginViewModel,
    completion: Continuation<Any?>
) : ContinuationImpl(completion) {
    var spilledText: String? = null
    var spilledValue: Any? = null
    var result: Any? = null
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return owner.fetchUserProfile(null, this)
    }
}
