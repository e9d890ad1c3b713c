/*
 * Constraint block that places a view 16dp after startRef. Its top sits on the parent top and its
 * bottom on endRef's top, so it stays above endRef.
 */
package musicwidget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class BoxConstraintBlock(
    private val startRef: ConstrainedLayoutReference,
    private val endRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(startRef.end, margin = 16.dp)
        scope.top.linkTo(scope.parent.top, margin = 0.dp)
        // Together with the top link, this keeps the view between the parent top and endRef.
        scope.bottom.linkTo(endRef.top, margin = 0.dp)
    }
}
