/*
 * Runs one scroll or drag step per call, passing two values through with a running-total reference
 * and a scope. The delta field is typed Serializable so that it can hold either a FloatRef or a
 * LongRef. Kinds 0 and 3 take Float pairs, while kinds 1 and 2 take Offset pairs.
 */
package androidx.compose.foundation.gestures

import androidx.compose.ui.geometry.Offset
import java.io.Serializable
import kotlin.jvm.internal.Ref

/** Per-frame scroll or drag step; [delta] holds the running total, [kind] picks the step. */
class ScrollDeltaAnimator(
    @JvmField val delta: Serializable?,
    @JvmField val scope: Any?,
    @JvmField val kind: Int
) : (Any?, Any?) -> Any? {

    /**
     * Reorders the arguments into delta, scope and kind 3.
     */
    constructor(scope: AnchoredDragScope, delta: Ref.FloatRef) : this(delta, scope, 3)

    /**
     * Any kind outside 0 to 2 reaches the anchored drag branch. It then requires a FloatRef delta
     * and an AnchoredDragScope.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> `ScrollExtensionsKt$animateScrollBy$2`.onScrollFrame(
            delta as Ref.FloatRef,
            scope as ScrollScope,
            p1 as Float,
            p2 as Float
        )
        // Kinds 1 and 2 need a LongRef delta. A FloatRef here would fail the cast.
        1 -> `ScrollExtensionsKt$animateScrollBy$4`.onScroll2DFrame(
            delta as Ref.LongRef,
            scope as Scroll2DScope,
            p1 as Offset,
            p2 as Offset
        )
        2 -> `Scrollable2DKt$semanticsScrollBy$2`.onSemanticsScrollFrame(
            delta as Ref.LongRef,
            scope as NestedScrollScope,
            p1 as Offset,
            p2 as Offset
        )
        else -> AnchoredDraggableKt.dragToFrame(
            scope as AnchoredDragScope,
            delta as Ref.FloatRef,
            p1 as Float,
            p2 as Float
        )
    }
}
