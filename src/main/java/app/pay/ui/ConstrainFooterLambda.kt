package app.pay.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.b_2

class ConstrainFooterLambda(
    private val scope: androidx.constraintlayout.compose.ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scopeRef: ConstrainScope) {
        scopeRef.aay.linkTo(scopeRef.parent.aay, 24.dp)
        scopeRef.acuf.linkTo(scopeRef.parent.acuf, 24.dp)
        kotlin.collections.aaod_2.alw(b_2.Companion, scopeRef)

        // ab links to the passed reference and adm links to the parent, so both margins apply
        // together.
        scopeRef.ab.linkTo(scope.adm, 81.dp)
        scopeRef.adm.linkTo(scopeRef.parent.adm, 12.dp)
    }
}
