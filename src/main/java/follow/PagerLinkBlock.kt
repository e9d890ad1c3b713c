package follow

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class PagerLinkBlock(
    private val scope: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    /**
     * Same body as ConstraintLinkBlock: ab follows aaod, while aay and acuf follow scope.
     */
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.ab.aalz(constrainAs.aaod.ab)
        constrainAs.aay.a(scope.aay)
        constrainAs.acuf.a(scope.acuf)
    }
}
