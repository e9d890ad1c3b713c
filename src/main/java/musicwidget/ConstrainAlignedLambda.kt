/*
 * Constrains an element to start 16dp after anchor's end, extend to the parent's end and rest on
 * the parent's bottom, with no top link.
 */
package musicwidget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ConstrainAlignedLambda(val anchor: ConstrainedLayoutReference): Function1<ConstrainScope, Unit> {

    override fun invoke(scope: ConstrainScope) {
        val helper = scope
        helper.start.linkTo(anchor.end, 16.dp)
        helper.end.linkTo(
            helper.parent.end
        )
        helper.bottom.linkTo(
            helper.parent.bottom
        )
        // fillToConstraints sets the width to the gap between anchor's end plus 16dp and the
        // parent's end.
        helper.width = Dimension.fillToConstraints
    }
}
