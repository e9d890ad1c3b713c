package follow

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstraintLinkBlock(
    private val scope: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    /**
     * Same as TabConstraintBlock without the adm link: ab follows aaod, and aay and acuf follow
     * scope.
     */
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.ab.aalz(constrainAs.aaod.ab)
        constrainAs.aay.a(scope.aay)
        constrainAs.acuf.a(scope.acuf)
    }
}
