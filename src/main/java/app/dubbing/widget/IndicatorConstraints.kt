/*
 * Constraint block that pins a reference to the parent's bottom edge and stretches it across the
 * parent's full width, from start to end.
 */
package app.dubbing.widget

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

object IndicatorConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        val parent = scope.parent
        scope.bottom.linkTo(parent.bottom)
        scope.start.linkTo(parent.start)
        scope.end.linkTo(parent.end)
        scope.width = Dimension.fillToConstraints
    }
}
