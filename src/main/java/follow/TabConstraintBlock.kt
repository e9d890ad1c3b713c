package follow

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class TabConstraintBlock(
    private val scope: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    /**
     * Links ab and adm to the matching members of aaod, and aay and acuf to those of scope.
     */
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.ab.aalz(constrainAs.aaod.ab)
        constrainAs.adm.aalz(constrainAs.aaod.adm)
        constrainAs.aay.a(scope.aay)
        constrainAs.acuf.a(scope.acuf)
    }
}
