package ogeb

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.bjkn_2
import androidx.constraintlayout.compose.ct_2

/**
 * Pairs three anchors of scope with the same-named anchors of scope.aaod.
 */
object ConstraintBlock : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        val reverseScope = scope.aaod
        bjkn_2.aalz(scope.adm, reverseScope.adm)
        ct_2.a(scope.aay, reverseScope.aay)
        ct_2.a(scope.acuf, reverseScope.acuf)
    }
}
