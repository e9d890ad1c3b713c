/*
 * Drives a restricted suspend lambda over a sequence scope by passing the scope, root, a fresh
 * empty deque and node to CardPose.collectRecursively, with itself as the continuation. The label
 * field tracks progress, so a later resume only checks the result and returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package sequence

import kotlin.collections.ArrayDeque
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.RestrictedSuspendLambda
import kotlin.coroutines.jvm.internal.nullOutSpilledVariable
import kotlin.sequences.SequenceScope

import camera.CreatorCameraItemKt
import camera.ItemTree

class RecursiveCollectLambda(
    val root: ItemTree,
    val node: CreatorCameraItemKt,
    completion: Continuation<Any?>?
) : RestrictedSuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    var label: Int = 0
    var scope: Any? = null

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // Each invocation gets a new instance starting at label 0, with the receiver scope stored
        // on it.
        val it = RecursiveCollectLambda(root, node, completion as Continuation<Any?>)
        it.scope = value
        return it
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<*>) as RecursiveCollectLambda).invokeSuspend(Result.success(Unit))
    }

    @Suppress("UNCHECKED_CAST")
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val scope = this.scope as SequenceScope<Any?>?
        when (label) {
            0 -> {
                result.getOrThrow()
                val stack = ArrayDeque<CreatorCameraItemKt>()
                this.scope = nullOutSpilledVariable(scope)
                // The label is set before the call, so a resumption after suspension takes the
                // branch for 1.
                label = 1
                if (CardPose.collectRecursively(scope, root, stack, node, false, true, this) == COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            // Rethrows any failure delivered on resumption; otherwise the lambda completes.
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
