/*
 * Places a row 24dp below the element refs, spans it across the parent, and links its bottom 37dp
 * above the parent's bottom. With both vertical ends linked, leftover space is split between them.
 */
package points.recharge

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class RechargeRowConstraints(
    val refs: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(ref: ConstrainScope) {
        ref.top.linkTo(refs.bottom, 24.dp)
        ref.start.linkTo(ref.parent.start)
        ref.end.linkTo(ref.parent.end)
        ref.bottom.linkTo(ref.parent.bottom, 37.dp)
        ref.width = Dimension.fillToConstraints
    }
}
