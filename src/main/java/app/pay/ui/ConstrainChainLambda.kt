/*
 * Sets a composable 34 dp below the given reference, spanning the parent's full width.
 */
package app.pay.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

class ConstrainChainLambda(
    private val scope: androidx.constraintlayout.compose.ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scopeRef: ConstrainScope) {
        scopeRef.start.linkTo(scopeRef.parent.start)
        scopeRef.top.linkTo(scope.bottom, 34.dp)
        scopeRef.end.linkTo(scopeRef.parent.end)
        // Without this, the width stays at the content's own size and is centred between the two
        // links.
        scopeRef.width = Dimension.fillToConstraints
    }
}
