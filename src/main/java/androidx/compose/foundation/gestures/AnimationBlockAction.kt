/*
 * Routes a one-argument callback to one of six fixed blocks, each given one float, two captured
 * values and the call's argument. The secondary constructors fix the kind and the storage order of
 * the captured values, and invoke reads that order back. Kinds 1, 2 and 5 can only be built
 * through the primary constructor.
 */
package androidx.compose.foundation.gestures

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationScope
import androidx.compose.foundation.lazy.layout.LazyLayoutScrollScope
import androidx.compose.foundation.lazy.layout.LazyLayoutScrollScopeKt
import androidx.compose.foundation.text.AndroidCursorHandle_androidKt
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import app.tasks.ListComposables
import feed.widget.ClearScreenCutoutKt
import feed.widget.FenbeLixSwipeGuideKt
import kotlin.jvm.internal.Ref

/** Callback taking one float and two captured values; [kind] selects the block it runs. */
class AnimationBlockAction(
    @JvmField val value: Float,
    @JvmField val capturedA: Any?,
    @JvmField val capturedB: Any?,
    @JvmField val kind: Int
) : (Any?) -> Any? {

    /**
     * Stores from in capturedA and to in capturedB with kind 4, so invoke passes them to
     * drawClearScreenCutout in that order.
     */
    constructor(from: Animatable<*, *>, to: Animatable<*, *>, value: Float) : this(value, from, to, 4)

    /**
     * Kind 0 keeps the state in capturedA and onFrame in capturedB, matching the argument order of
     * animateFrame.
     */
    constructor(state: UpdatableAnimationState, value: Float, onFrame: Function1<*, *>) : this(value, state, onFrame, 0)

    /**
     * The captured values are stored swapped, with sizeTransform in capturedA. Branch 3 reads
     * capturedB first, which puts transitionSpec back in the leading position.
     */
    constructor(transitionSpec: Function1<*, *>, value: Float, sizeTransform: SizeTransform) :
        this(value, sizeTransform, transitionSpec, 3)

    /**
     * Any kind outside 0 to 4, including negative values, falls to the last branch. A captured
     * value or argument of the wrong type makes its cast throw.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        // The argument is cast to Long, so this block expects a frame time rather than a scope
        // object.
        0 -> UpdatableAnimationState.animateFrame(
            capturedA as UpdatableAnimationState,
            value,
            capturedB as Function1<*, *>,
            p1 as Long
        )
        // Only the primary constructor builds this kind, so the caller must put the FloatRef in
        // capturedA.
        1 -> LazyLayoutScrollScopeKt.scrollStep(
            value,
            capturedA as Ref.FloatRef,
            capturedB as LazyLayoutScrollScope,
            p1 as AnimationScope<*, *>
        )
        // Only the primary constructor reaches this kind. The bitmap must be in capturedA and the
        // filter in capturedB.
        2 -> AndroidCursorHandle_androidKt.drawHandle(
            value,
            capturedA as ImageBitmap,
            capturedB as ColorFilter,
            p1 as ContentDrawScope
        )
        // The float goes in second position here, unlike the other branches, which pass it first
        // or third.
        3 -> ListComposables.buildTransform(
            capturedB as Function1<*, *>,
            value,
            capturedA as SizeTransform,
            p1 as AnimatedContentTransitionScope<*>
        )
        // Both animatables are passed before the float, as the kind 4 constructor arranged them.
        4 -> ClearScreenCutoutKt.drawClearScreenCutout(
            capturedA as Animatable<*, *>,
            capturedB as Animatable<*, *>,
            value,
            p1 as ContentDrawScope
        )
        else -> FenbeLixSwipeGuideKt.applyHandGraphics(
            value,
            capturedA as State<*>,
            capturedB as State<*>,
            p1 as GraphicsLayerScope
        )
    }
}
