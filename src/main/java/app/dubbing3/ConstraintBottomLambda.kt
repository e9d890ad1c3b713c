package app.dubbing3

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.b_2
import androidx.constraintlayout.compose.bjkn_2
import androidx.constraintlayout.compose.ct_2

/**
 * Like ConstraintChainLambda, except that ab follows refs.adm 7dp away. aay and acuf still link to
 * parent, and aaod_2.alw runs last.
 */
final class ConstraintBottomLambda(private val refs: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        bjkn_2.aalz(scope.ab, refs.adm, 7.dp)
        val parent: ConstrainedLayoutReference = scope.parent
        ct_2.a(scope.aay, parent.aay)
        ct_2.a(scope.acuf, parent.acuf)
        kotlin.collections.aaod_2.alw(b_2.Companion, scope)
    }
}
