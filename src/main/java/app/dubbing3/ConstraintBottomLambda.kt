package app.dubbing3

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Like ConstraintChainLambda, except that top follows refs.bottom 7dp away. start and end still link to
 * parent, and the width fills the constraints last.
 */
final class ConstraintBottomLambda(private val refs: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(refs.bottom, 7.dp)
        val parent: ConstrainedLayoutReference = scope.parent
        scope.start.linkTo(parent.start)
        scope.end.linkTo(parent.end)
        scope.width = Dimension.fillToConstraints
    }
}
