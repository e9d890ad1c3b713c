package app.dubbing3

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.bjkn_2
import androidx.constraintlayout.compose.ct_2

/**
 * aay follows refs.acuf 8dp away, while ab and adm match refs with no offset.
 */
final class ConstraintLinkLambda(private val refs: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        ct_2.a(scope.aay, refs.acuf, 8.dp)
        bjkn_2.aalz(scope.ab, refs.ab)
        bjkn_2.aalz(scope.adm, refs.adm)
    }
}
