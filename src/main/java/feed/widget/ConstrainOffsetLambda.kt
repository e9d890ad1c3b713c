/*
 * Links adm to aaod's adm at offset, used directly as dp with no conversion, and links acuf to
 * aaod's acuf with no gap.
 */
package feed.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

class ConstrainOffsetLambda(
    val offset: Float
) : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        p1.adm.linkTo(p1.aaod.adm, offset.dp)
        p1.acuf.linkTo(p1.aaod.acuf, 0.dp)
    }
}
