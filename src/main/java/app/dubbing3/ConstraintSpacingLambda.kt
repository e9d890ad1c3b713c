package app.dubbing3

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * start and end link to parent with no offset; only the bottom link uses spacing, read as a Dp.
 */
final class ConstraintSpacingLambda(private val spacing: Float) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        val parent: ConstrainedLayoutReference = scope.parent
        scope.start.linkTo(parent.start)
        scope.end.linkTo(parent.end)
        scope.bottom.linkTo(parent.bottom, Dp(spacing))
    }
}
