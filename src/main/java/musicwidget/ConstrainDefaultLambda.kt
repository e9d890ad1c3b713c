/*
 * Pins an element 24dp in from the parent's end and links both its top and bottom to the parent,
 * which centres it vertically.
 */
package musicwidget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object ConstrainDefaultLambda: Function1<ConstrainScope, Unit> {

    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            scope.end.linkTo(
                scope.parent.end, 24.dp
            )
            scope.top.linkTo(
                scope.parent.top
            )
            scope.bottom.linkTo(
                scope.parent.bottom
            )
        }
    }
}
