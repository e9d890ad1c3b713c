/*
 * A three-argument suspend lambda sets the shared BooleanRef to true when it runs. The caller that
 * owns the ref can check afterwards that the flow completed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.compose

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref

/** 流结束时置位完成标记 */
internal class CompletedFlagHandler(
    val completedFlag: Ref.BooleanRef,
    completion: Continuation<Any?>?
) : SuspendLambda(3, completion), Function3<Any?, Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, continuation: Any?): Any? {
        // The first two arguments are ignored. A fresh instance shares the same ref and runs its
        // body at once.
        return CompletedFlagHandler(completedFlag, continuation as Continuation<Any?>).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        completedFlag.element = true
        return Unit
    }
}
