package androidx.compose.foundation.gestures

import androidx.compose.animation.core.AnimationScope
import kotlin.jvm.internal.Ref

/** Frame callback for rotate or zoom animations, chosen by [kind]. */
class TransformRotateZoomAction(
    @JvmField val previousValue: Ref.FloatRef,
    @JvmField val transformScope: TransformScope,
    @JvmField val packedOffset: Long,
    @JvmField val kind: Int
) : (Any?) -> Any? {

    /**
     * Unlike TransformAnimationAction, previousValue is already a FloatRef, so only the argument
     * is cast. Any kind other than 0 runs the zoom handler with the same three captured values.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> `TransformableStateKt$animateRotateBy$3`.onRotateFrame(
            previousValue,
            transformScope,
            packedOffset,
            p1 as AnimationScope<*, *>
        )
        else -> `TransformableStateKt$animateZoomBy$4`.onZoomFrame(
            previousValue,
            transformScope,
            packedOffset,
            p1 as AnimationScope<*, *>
        )
    }
}
