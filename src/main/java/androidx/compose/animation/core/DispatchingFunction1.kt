/*
 * Packs two callbacks into one class holding four captured values. invoke casts those values and
 * its argument to the types of the chosen case and forwards them. Index 0 picks the first target
 * and any other index picks the second, so a mismatched index makes a cast fail.
 */
package androidx.compose.animation.core

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Single-parameter function that runs one of several lambda bodies, chosen by [caseIndex].
 */
class DispatchingFunction1(
    @JvmField val caseIndex: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? =
        when (caseIndex) {
            0 -> `Animatable$runAnimation$2`.aed(first as Animatable<*, *>, second as AnimationState<*, *>, third as Function1<*, *>, fourth as Ref.BooleanRef, p1 as AnimationScope<*, *>)
            else -> `InfiniteTransition$run$1$1`.aed(first as MutableState<*>, second as InfiniteTransition, third as Ref.FloatRef, fourth as CoroutineScope, p1 as Long)
        }
}
