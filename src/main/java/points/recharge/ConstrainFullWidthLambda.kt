/*
 * Pins an element to the parent's start and end, 5dp below its top, without setting a width.
 */
package points.recharge

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object ConstrainFullWidthLambda : (ConstrainScope) -> Unit {
    override fun invoke(ref: ConstrainScope) {
        ref.start.linkTo(ref.parent.start)
        ref.end.linkTo(ref.parent.end)
        ref.top.linkTo(ref.parent.top, 5.dp)
    }
}
