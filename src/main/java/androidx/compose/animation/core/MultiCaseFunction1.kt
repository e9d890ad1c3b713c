/*
 * Packs three single-argument callbacks into one class. Each public constructor fixes caseIndex
 * and stores its values in shared fields, and invoke casts them back and forwards them with the
 * argument to the matching target. The float has its own field, apart from the other captured
 * values.
 */
package androidx.compose.animation.core

import androidx.compose.foundation.border.BorderLogic
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.jvm.internal.Ref
import stage.FlingHelpers

/**
 * Single-parameter function that runs one of several lambda bodies, chosen by the
 * constructor that created it.
 */
class MultiCaseFunction1 private constructor(
    @JvmField val caseIndex: Int,
    @JvmField val firstArg: Any,
    @JvmField val secondArg: Any,
    @JvmField val thirdArg: Any,
    @JvmField val floatArg: Float,
    @JvmField val fourthArg: Any,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? =
        when (caseIndex) {
            0 -> SuspendAnimationKt.a(firstArg as Ref.ObjectRef<*>, floatArg, secondArg as Animation<*, *>, thirdArg as AnimationState<*, *>, fourthArg as Function1<*, *>, p1 as Long)
            1 -> BorderLogic.aaod(firstArg as Rect, secondArg as Outline.Generic, thirdArg as Brush, floatArg, fourthArg as Path, p1 as DrawScope)
            else -> FlingHelpers.onFlingEnd(firstArg as Function0<*>, floatArg, fourthArg as Function1<*, *>, secondArg as MutableFloatState, thirdArg as MutableFloatState, p1 as Float)
        }

    constructor(firstArg: Ref.ObjectRef<*>, floatArg: Float, secondArg: Animation<*, *>, thirdArg: AnimationState<*, *>, fourthArg: Function1<*, *>) : this(0, firstArg, secondArg, thirdArg, floatArg, fourthArg)
    constructor(firstArg: Rect, secondArg: Outline.Generic, thirdArg: Brush, floatArg: Float, fourthArg: Path) : this(1, firstArg, secondArg, thirdArg, floatArg, fourthArg)
    /**
     * Stores its two MutableFloatState values in secondArg and thirdArg, in the positions the else
     * branch of invoke reads them from.
     */
    constructor(firstArg: Function0<*>, floatArg: Float, fourthArg: Function1<*, *>, secondArg: MutableFloatState, thirdArg: MutableFloatState) : this(2, firstArg, secondArg, thirdArg, floatArg, fourthArg)
}
