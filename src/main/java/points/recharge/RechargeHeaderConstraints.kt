/*
 * Places an element 24dp below the element refs and stretches it between the parent's start and
 * end. fillToConstraints sets the width from those links.
 */
package points.recharge

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class RechargeHeaderConstraints(
    val refs: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(ref: ConstrainScope) {
        ref.top.linkTo(refs.bottom, 24.dp)
        ref.start.linkTo(ref.parent.start)
        ref.end.linkTo(ref.parent.end)
        ref.width = Dimension.fillToConstraints
    }
}
