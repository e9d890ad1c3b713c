package app.pay.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object ConstrainButtonRowLambda : Function1<ConstrainScope, Unit> {
    override fun invoke(scopeRef: ConstrainScope) {
        // Only the ab link has a margin; aay and acuf sit flush with the parent.
        scopeRef.ab.linkTo(scopeRef.parent.ab, 46.dp)
        scopeRef.aay.linkTo(scopeRef.parent.aay)
        scopeRef.acuf.linkTo(scopeRef.parent.acuf)
    }
}
