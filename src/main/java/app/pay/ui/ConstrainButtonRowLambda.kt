package app.pay.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object ConstrainButtonRowLambda : Function1<ConstrainScope, Unit> {
    override fun invoke(scopeRef: ConstrainScope) {
        // Only the top link has a margin; start and end sit flush with the parent.
        scopeRef.top.linkTo(scopeRef.parent.top, 46.dp)
        scopeRef.start.linkTo(scopeRef.parent.start)
        scopeRef.end.linkTo(scopeRef.parent.end)
    }
}
