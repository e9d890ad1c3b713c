package com.callelor.moment.common.tasks.logan

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * One callback class for three continuations. kind selects the behaviour: 0 resumes with the
 * success flag only while the continuation is still pending, 1 always resumes with the flag, any
 * other kind takes a Throwable and resumes normally with Unit (the throwable is not passed on).
 */
class ResumeCallback(
    private val continuation: CancellableContinuation<Nothing>,
    private val kind: Int
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        val target = continuation as CancellableContinuation<Any?>
        when (kind) {
            0 -> if (target.isActive) target.resume(value as Boolean)
            1 -> target.resume(value as Boolean)
            else -> target.resume(Unit)
        }
    }
}
