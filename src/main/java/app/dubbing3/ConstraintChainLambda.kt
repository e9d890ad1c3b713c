package app.dubbing3

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.b_2
import androidx.constraintlayout.compose.bjkn_2
import androidx.constraintlayout.compose.ct_2

/**
 * aay and acuf link to parent, but adm follows refs. After the links are set, aaod_2.alw runs on
 * scope.
 */
final class ConstraintChainLambda(private val refs: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        val parent: ConstrainedLayoutReference = scope.parent
        ct_2.a(scope.aay, parent.aay)
        ct_2.a(scope.acuf, parent.acuf)
        bjkn_2.aalz(scope.adm, refs.adm)
        kotlin.collections.aaod_2.alw(b_2.Companion, scope)
    }
}
