/*
 * Constraint block for the lower of two stacked views. It places the view 16dp after startRef,
 * with its top on endRef's bottom and its bottom on the parent bottom.
 */
package musicwidget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class SecondBoxConstraintBlock(
    private val startRef: ConstrainedLayoutReference,
    private val endRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(startRef.end, margin = 16.dp)
        // endRef's block links its own bottom to this view's top, so the two views hold each other
        // in place.
        scope.top.linkTo(endRef.bottom, margin = 0.dp)
        scope.bottom.linkTo(scope.parent.bottom, margin = 0.dp)
    }
}
