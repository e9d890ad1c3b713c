/*
 * Constraint block that lines a composable's top and end up with another referenced composable,
 * while its start follows a separate vertical anchor.
 */
package brarotia.stage

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

class ConstrainWithAnchorLambda(
    private val reference: ConstrainedLayoutReference,
    private val startAnchor: ConstraintLayoutBaseScope.VerticalAnchor
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(this.reference.top)
        scope.start.linkTo(this.startAnchor)
        scope.end.linkTo(this.reference.end)
        // The width fills from that anchor to the reference's end edge.
        scope.width = Dimension.fillToConstraints
    }
}
