/*
 * Constraint block that puts an element's start 8dp after the helper's end edge. It links only the
 * start, so the element's vertical position must come from elsewhere.
 */
package topic.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class TopConstrainBlock(private val helper: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            start.linkTo(
                helper.end, 8.dp
            )
        }
    }
}
