/*
 * One suspend-lambda class runs one of four session tasks, chosen by kind. Kind 0 loads the
 * creation config. Kind 1 fetches history for the session's current project id. Kinds 2 and 3 both
 * request a project id and return its result. Each branch is a two-step state machine on label:
 * step 0 calls the session and returns COROUTINE_SUSPENDED if the call suspends, and step 1 runs
 * on resume and rethrows a failed result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.globalchat2

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.coroutines.CoroutineScope

/** Suspend block launched by [GlobalZenroBexSession]; [kind] selects which task it runs. */
class LaunchTaskLambda(
    val session: GlobalZenroBexSession,
    completion: Continuation<Any?>?,
    val kind: Int,
) : SuspendLambda(2, completion), kotlin.jvm.functions.Function2<CoroutineScope, Continuation<Any?>, Any?> {
    /**
     * 0 before the first run, 1 after the session call was started; any other value on entry
     * throws.
     */
    var label = 0

    /**
     * Copies the kind into the new instance; any kind other than 0, 1 or 2, negative ones
     * included, becomes 3, which runs the same else branch.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        when (kind) {
            0 -> LaunchTaskLambda(session, completion as Continuation<Any?>, 0)
            1 -> LaunchTaskLambda(session, completion as Continuation<Any?>, 1)
            2 -> LaunchTaskLambda(session, completion as Continuation<Any?>, 2)
            else -> LaunchTaskLambda(session, completion as Continuation<Any?>, 3)
        }
    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? = (create(p1, p2) as LaunchTaskLambda).invokeSuspend(Result.success(Unit))
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (kind) {
            0 -> {
                val coroutine_suspended_1 = COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        label = 1
                        if (session.loadCreationConfig(this) === coroutine_suspended_1) return coroutine_suspended_1
                    }

                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            1 -> {
                val coroutine_suspended_2 = COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        // The project id is read once before suspending, so history is fetched for
                        // the project current at launch even if the session changes project
                        // meanwhile.
                        val projectId = session.projectId
                        label = 1
                        if (session.fetchHistory(projectId = projectId, this) === coroutine_suspended_2) return coroutine_suspended_2
                    }

                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            2 -> {
                when (label) {
                    0 -> {
                        label = 1
                        // Returns requestProjectId's value directly: either its result or
                        // COROUTINE_SUSPENDED. After a suspension, the resumed value is returned
                        // from result below.
                        return session.requestProjectId(this)
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return result.value
            }
            else -> {
                when (label) {
                    0 -> {
                        label = 1
                        return session.requestProjectId(this)
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return result.value
            }
        }
    }
}
