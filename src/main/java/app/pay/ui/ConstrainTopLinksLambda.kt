/*
 * Pins a composable to the parent's top-end corner, inset 16 dp from both edges, at its own size.
 */
package app.pay.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object ConstrainTopLinksLambda : Function1<ConstrainScope, Unit> {
    override fun invoke(scopeRef: ConstrainScope) {
        scopeRef.top.linkTo(scopeRef.parent.top, 16.dp)
        scopeRef.end.linkTo(scopeRef.parent.end, 16.dp)
    }
}
