/*
 * Per-frame transform or pan animation step. It passes one reference for the previous value, the
 * transform scope and packedOffset unchanged to the chosen handler. The previous field is typed
 * Serializable because kind 0 holds an ObjectRef and other kinds hold a LongRef.
 */
package androidx.compose.foundation.gestures

import androidx.compose.animation.core.AnimationScope
import java.io.Serializable
import kotlin.jvm.internal.Ref

/** Frame callback for transform or pan animations, chosen by [kind]. */
class TransformAnimationAction(
    @JvmField val previous: Serializable?,
    @JvmField val transformScope: TransformScope,
    @JvmField val packedOffset: Long,
    @JvmField val kind: Int
) : (Any?) -> Any? {

    /**
     * Every kind casts the argument to AnimationScope. Any kind other than 0 takes the pan branch.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> `TransformableStateKt$animateBy$4`.onTransformFrame(
            previous as Ref.ObjectRef<*>,
            transformScope,
            packedOffset,
            p1 as AnimationScope<*, *>
        )
        else -> `TransformableStateKt$animatePanBy$3`.onPanFrame(
            previous as Ref.LongRef,
            transformScope,
            packedOffset,
            p1 as AnimationScope<*, *>
        )
    }
}
