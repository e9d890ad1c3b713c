package app.dubbing3

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * start and end link to parent, but bottom follows refs. After the links are set, the width fills the
 * constraints.
 */
final class ConstraintChainLambda(private val refs: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        val parent: ConstrainedLayoutReference = scope.parent
        scope.start.linkTo(parent.start)
        scope.end.linkTo(parent.end)
        scope.bottom.linkTo(refs.bottom)
        scope.width = Dimension.fillToConstraints
    }
}
