/*
 * Constraint block that stretches an element between the parent's start and end edges. It also
 * places the element's top 16dp below the helper's bottom edge.
 */
package topic.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class FillConstrainBlock(private val helper: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            start.linkTo(
                parent.start
            )
            end.linkTo(
                parent.end
            )
            top.linkTo(helper.bottom, 16.dp)
        }
    }
}
