/*
 * Places a composable at the parent's top-end corner, offset downward by bias in dp (40f gives 40
 * dp) and inward by 12 dp.
 */
package feed.card

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

class SpacingConstraints(
    private val bias: Float
) : (ConstrainScope) -> Unit {
    override fun invoke(cs: ConstrainScope) {
        cs.top.linkTo(cs.parent.top, margin = bias.dp)
        cs.end.linkTo(cs.parent.end, margin = 12.dp)
    }
}
