package follow

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class TabConstraintBlock(
    private val scope: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    /**
     * Links top and bottom to the matching members of parent, and start and end to those of scope.
     */
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        constrainAs.start.linkTo(scope.start)
        constrainAs.end.linkTo(scope.end)
    }
}
