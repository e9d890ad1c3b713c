/*
 * Constraint block that hangs a reference 16 dp below the parent's top, with both sides linked 8
 * dp in from the parent's edges.
 */
package app.dubbing.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object TabBarConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        val parent = scope.parent
        scope.top.linkTo(parent.top, margin = 16.dp)
        scope.start.linkTo(parent.start, margin = 8.dp)
        scope.end.linkTo(parent.end, margin = 8.dp)
    }
}
