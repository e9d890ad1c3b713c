/*
 * Links ab to aaod's ab using position's margins, and links aay and acuf to aaod's matching
 * anchors with no gap.
 */
package feed.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import app.deeplink.DensityUtils

class ConstrainToPositionLambda(
    val position: LoadingCardLayoutParams
): (ConstrainScope) -> Unit {
    override fun invoke(p1: androidx.constraintlayout.compose.ConstrainScope) {
        // Both margins are added before DensityUtils.getPx2dp, so 20 and 30 pass 50, and the
        // returned number is used as dp.
        p1.ab.linkTo(
            p1.aaod.ab,
            (DensityUtils.getPx2dp(position.topMargin + position.bottomMargin).dp)
        )
        p1.aay.linkTo(p1.aaod.aay, 0.dp)
        p1.acuf.linkTo(p1.aaod.acuf, 0.dp)
    }
}
