/*
 * Constraint block that stretches a composable between two given vertical anchors and pins its
 * bottom to the parent's bottom.
 */
package brarotia.stage

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

class ConstrainPairLambda(private val startAnchor: ConstraintLayoutBaseScope.VerticalAnchor, private val endAnchor: ConstraintLayoutBaseScope.VerticalAnchor) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(this.startAnchor)
        scope.end.linkTo(this.endAnchor)
        scope.bottom.linkTo(scope.parent.bottom)
        // fillToConstraints makes the width span exactly the gap between the two anchors instead
        // of wrapping content.
        scope.width = Dimension.fillToConstraints
    }
}
