/*
 * Either dispatches a mouse-wheel delta or restores an anchored-draggable state, using five
 * captured slots whose types depend on kind. No constructor orders the slots, so each caller must
 * place the values exactly as its branch casts them.
 */
package androidx.compose.foundation.gestures

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.DecayAnimationSpec
import kotlin.jvm.internal.Ref

/** Mouse-wheel dispatch step or anchored-draggable state restore, chosen by [kind]. */
class ScrollDispatchAction(
    @JvmField val capturedA: Any?,
    @JvmField val capturedB: Any?,
    @JvmField val capturedC: Any?,
    @JvmField val capturedD: Any?,
    @JvmField val capturedE: Any?,
    @JvmField val kind: Int
) : (Any?) -> Any? {

    /**
     * Only kind 0 casts the argument to Float. Every other kind passes it uncast to restoreState.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Slots B, C and E hold the ObjectRef, FloatRef and BooleanRef handed to the wheel-delta
        // handler.
        0 -> `MouseWheelScrollingLogic$dispatchMouseWheelScroll$3`.onWheelDelta(
            capturedA as MouseWheelScrollingLogic,
            capturedB as Ref.ObjectRef<*>,
            capturedC as Ref.FloatRef,
            capturedD as ScrollingLogic,
            capturedE as Ref.BooleanRef,
            p1 as Float
        )
        else -> AnchoredDraggableState.Companion.restoreState(
            capturedA as Function1<*, *>,
            capturedB as Function0<*>,
            capturedC as AnimationSpec<*>,
            capturedD as DecayAnimationSpec<*>,
            capturedE as Function1<*, *>,
            p1
        )
    }
}
