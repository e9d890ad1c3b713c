/*
 * Fits a child into the box bounded by firstRef above, secondRef below, the parent's start and
 * thirdRef's start.
 */
package app.dubbing.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ConstrainThreeRefs(
    val firstRef: ConstrainedLayoutReference,
    val secondRef: ConstrainedLayoutReference,
    val thirdRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(firstRef.bottom, margin = 16.dp)
            bottom.linkTo(secondRef.top, margin = 8.dp)
            start.linkTo(parent.start)
            end.linkTo(thirdRef.start)
            // Height is secondRef's top minus 8dp, minus firstRef's bottom plus 16dp. For example,
            // a bottom at 200 and a top at 300 give 76dp.
            height = Dimension.fillToConstraints
        }
    }
}
