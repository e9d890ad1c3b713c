/*
 * Pins an element 16dp from the parent's start and 5dp below its top; end and bottom stay unlinked
 * and no size is set, so it keeps its content size.
 */
package app.dubbing3

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

final object ConstraintEdgesLambda : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        val parent: ConstrainedLayoutReference = scope.parent
        scope.start.linkTo(parent.start, 16.dp)
        scope.top.linkTo(parent.top, 5.dp)
    }
}
