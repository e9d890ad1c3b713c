/*
 * Constraint block that spans a composable between two vertical anchors and hangs its top from a
 * given horizontal anchor.
 */
package brarotia.stage

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

class ConstrainStartEndLambda(
    private val startAnchor: ConstraintLayoutBaseScope.VerticalAnchor,
    private val endAnchor: ConstraintLayoutBaseScope.VerticalAnchor,
    private val topAnchor: ConstraintLayoutBaseScope.HorizontalAnchor
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(this.startAnchor)
        scope.end.linkTo(this.endAnchor)
        scope.top.linkTo(this.topAnchor)
        // The width fills the space between the anchors, while the height is left to the content
        // because no bottom link is set.
        scope.width = Dimension.fillToConstraints
    }
}
