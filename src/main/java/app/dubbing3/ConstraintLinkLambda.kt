package app.dubbing3

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * start follows refs.end 8dp away, while top and bottom match refs with no offset.
 */
final class ConstraintLinkLambda(private val refs: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(refs.end, 8.dp)
        scope.top.linkTo(refs.top)
        scope.bottom.linkTo(refs.bottom)
    }
}
