/*
 * Dispatches one per-frame callback to one of three scroll animations: content-in-view, default
 * fling or mouse wheel. Up to four captured values are stored in typed slots, and their meaning
 * depends on kind. The secondary constructor builds only kind 2. Kinds 0 and 1 must come from the
 * primary constructor with the slots filled in the order their branch casts them.
 */
package androidx.compose.foundation.gestures

import androidx.compose.animation.core.AnimationScope
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

/** Shared frame callback; [kind] selects which scroll animation the captured values belong to. */
class ScrollAnimationAction(
    @JvmField val kind: Int,
    @JvmField val capturedA: Any?,
    @JvmField val capturedB: Any?,
    @JvmField val capturedC: Any?,
    @JvmField val capturedD: Any?
) : (Any?) -> Any? {

    /**
     * Keeps onScroll in capturedC and scope in capturedD. The last branch reads D before C to
     * restore the parameter order the wheel frame handler expects.
     */
    constructor(
        accumulated: Ref.FloatRef,
        logic: MouseWheelScrollingLogic,
        scope: NestedScrollScope,
        onScroll: Function1<*, *>
    ) : this(2, accumulated, logic, onScroll, scope)

    /**
     * Kind 0 expects a Float argument, while the other kinds expect an AnimationScope. Any kind
     * other than 0 or 1 runs the wheel handler.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> `ContentInViewNode$launchAnimation$2$1`.beforeFrame(
            capturedA as ContentInViewNode,
            capturedB as UpdatableAnimationState,
            capturedC as Job,
            capturedD as NestedScrollScope,
            p1 as Float
        )
        // The two FloatRefs sit in slots A and C. Swapping them would still pass the casts but
        // hand the handler the wrong references.
        1 -> `DefaultFlingBehavior$performFling$2`.onFlingFrame(
            capturedA as Ref.FloatRef,
            capturedB as ScrollScope,
            capturedC as Ref.FloatRef,
            capturedD as DefaultFlingBehavior,
            p1 as AnimationScope<*, *>
        )
        else -> MouseWheelScrollingLogic.onWheelAnimationFrame(
            capturedA as Ref.FloatRef,
            capturedB as MouseWheelScrollingLogic,
            capturedD as NestedScrollScope,
            capturedC as Function1<*, *>,
            p1 as AnimationScope<*, *>
        )
    }
}
