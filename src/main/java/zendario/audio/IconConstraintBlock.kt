/*
 * Pins a composable to its parent's top-start corner and lets its width stretch up to 8dp before
 * the anchors reference's start edge.
 */
package zendario.audio

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class IconConstraintBlock(private val anchors: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(anchors.start, margin = 8.dp)
        scope.width = Dimension.fillToConstraints
    }
}
