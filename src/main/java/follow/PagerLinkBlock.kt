package follow

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class PagerLinkBlock(
    private val scope: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    /**
     * Same body as ConstraintLinkBlock: top follows parent, while start and end follow scope.
     */
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.start.linkTo(scope.start)
        constrainAs.end.linkTo(scope.end)
    }
}
