/*
 * Links adm to aaod's adm at 8 dp plus margin, so margin 4f gives 12 dp, and links aay to aaod's
 * aay at a fixed 12 dp.
 */
package feed.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

class ConstrainMarginLambda(
    val margin: Float
) : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        p1.adm.linkTo(p1.aaod.adm, (8 + margin).dp)
        p1.aay.linkTo(p1.aaod.aay, 12.dp)
    }
}
