package app.pay.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

class ConstrainFooterLambda(
    private val scope: androidx.constraintlayout.compose.ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scopeRef: ConstrainScope) {
        scopeRef.start.linkTo(scopeRef.parent.start, 24.dp)
        scopeRef.end.linkTo(scopeRef.parent.end, 24.dp)
        scopeRef.width = Dimension.fillToConstraints

        // top links to the passed reference and bottom links to the parent, so both margins apply
        // together.
        scopeRef.top.linkTo(scope.bottom, 81.dp)
        scopeRef.bottom.linkTo(scopeRef.parent.bottom, 12.dp)
    }
}
