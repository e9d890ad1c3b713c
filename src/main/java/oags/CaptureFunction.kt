/*
 * Bundles a Long and two captured objects into one (Any?) -> Any? function. The constructor used
 * fixes kind, and invoke casts the stored fields and its argument to the types that kind expects
 * before passing them on.
 */
package oags

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Density
import app.animation2.OnboardingAnimator
import position.onOffset
import kotlin.jvm.internal.Ref

/**
 * Function object that forwards its argument, together with the captured values,
 * to one of three handlers selected by [kind].
 */
class CaptureFunction private constructor(
    val kind: Int,
    val value: Long,
    val first: Any?,
    val second: Any?,
) : (Any?) -> Any? {

    constructor(value: Long, density: Density, animator: OnboardingAnimator) :
        this(0, value, density, animator)

    /**
     * Takes the animator before the density but stores them in the same slots as kind 0.
     */
    constructor(value: Long, animator: OnboardingAnimator, density: Density) :
        this(1, value, density, animator)

    /**
     * Kinds other than 0 or 1 use the else branch.
     */
    constructor(longRef: Ref.LongRef, value: Long, objectRef: Ref.ObjectRef<*>) :
        this(2, value, longRef, objectRef)

    /**
     * The argument must suit the kind (GraphicsLayerScope, Long or Offset), or the cast throws
     * ClassCastException.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> applyGraphicsLayer(
            value,
            first as Density,
            second as OnboardingAnimator,
            p1 as GraphicsLayerScope,
        )

        1 -> transformValue(
            value,
            second as OnboardingAnimator,
            first as Density,
            p1 as Long,
        )

        else -> onOffset(
            first as Ref.LongRef,
            value,
            second as Ref.ObjectRef<*>,
            p1 as Offset,
        )
    }
}
