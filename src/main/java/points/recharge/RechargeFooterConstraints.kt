/*
 * Places an element 26dp below the element refs and spans it across the parent. fillToConstraints
 * makes the width the gap between the start and end links.
 */
package points.recharge

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class RechargeFooterConstraints(
    val refs: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(ref: ConstrainScope) {
        ref.start.linkTo(ref.parent.start)
        ref.end.linkTo(ref.parent.end)
        ref.top.linkTo(refs.bottom, 26.dp)
        ref.width = Dimension.fillToConstraints
    }
}
