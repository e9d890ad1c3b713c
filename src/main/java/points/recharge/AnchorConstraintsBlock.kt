/*
 * Constraint block for a child placed right of the given anchor: it starts 16dp after the anchor's
 * end, is centered vertically in the parent, and ends 4dp before the parent's end.
 */
package points.recharge

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class AnchorConstraintsBlock(private val anchor: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(constrianAs: ConstrainScope) {
        constrianAs.run {
            start.linkTo(anchor.end, 16.dp)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            end.linkTo(parent.end, 4.dp)
        }
    }
}
