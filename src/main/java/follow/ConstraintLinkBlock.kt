package follow

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstraintLinkBlock(
    private val scope: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    /**
     * Same as TabConstraintBlock without the bottom link: top follows parent, and start and end follow
     * scope.
     */
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.start.linkTo(scope.start)
        constrainAs.end.linkTo(scope.end)
    }
}
