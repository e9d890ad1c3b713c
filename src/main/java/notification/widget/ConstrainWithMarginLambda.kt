/*
 * Anchors the element's end and bottom to the parent's end and bottom, each with a margin of minus
 * 2dp, placing it at that corner.
 */
package notification.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainWithMarginLambda : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            val parent = parent
            end.linkTo(parent.end, margin = (-2).dp)
            bottom.linkTo(parent.bottom, margin = (-2).dp)
        }
    }
}
