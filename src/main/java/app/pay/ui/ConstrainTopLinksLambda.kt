package app.pay.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

/**
 * A stateless singleton, so one instance serves every layout pass.
 */
object ConstrainTopLinksLambda : Function1<ConstrainScope, Unit> {
    override fun invoke(scopeRef: ConstrainScope) {
        scopeRef.ab.linkTo(scopeRef.parent.ab, 16.dp)
        scopeRef.acuf.linkTo(scopeRef.parent.acuf, 16.dp)
    }
}
