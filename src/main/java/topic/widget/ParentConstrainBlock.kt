/*
 * Singleton constraint block that pins an element to the parent's top, 16dp in from the parent's
 * start edge.
 */
package topic.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object ParentConstrainBlock : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            start.linkTo(
                parent.start, 16.dp
            )
            top.linkTo(parent.top)
        }
    }
}
