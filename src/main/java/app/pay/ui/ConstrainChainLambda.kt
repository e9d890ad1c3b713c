package app.pay.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.b_2

class ConstrainChainLambda(
    private val scope: androidx.constraintlayout.compose.ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scopeRef: ConstrainScope) {
        scopeRef.aay.linkTo(scopeRef.parent.aay)
        // Tied to the passed reference instead of the parent, so it follows that reference with a
        // 34dp gap.
        scopeRef.ab.linkTo(scope.adm, 34.dp)
        scopeRef.acuf.linkTo(scopeRef.parent.acuf)
        kotlin.collections.aaod_2.alw(b_2.Companion, scopeRef)
    }
}
