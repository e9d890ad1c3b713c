/*
 * Places an element 16dp from the parent's start, centred vertically by top and bottom links that
 * each keep an 8dp margin.
 */
package musicwidget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object ConstrainStartLambda: Function1<ConstrainScope, Unit> {

    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            scope.start.linkTo(
                parent.start, 16.dp
            )
            scope.top.linkTo(
                scope.parent.top, 8.dp
            )
            scope.bottom.linkTo(
                scope.parent.bottom, 8.dp
            )
        }
    }
}
