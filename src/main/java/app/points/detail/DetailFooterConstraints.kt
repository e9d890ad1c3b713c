/*
 * Places a composable 8dp below the given reference and 24dp in from the parent's start edge, with
 * no end or width constraint.
 */
package app.points.detail

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class DetailFooterConstraints(
    private val refs: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    /**
     * The body runs with the scope as receiver, so top, start and parent all resolve on the scope.
     */
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // 位于 refs 下方
            top.linkTo(refs.bottom, margin = 8.dp)
            start.linkTo(parent.start, margin = 24.dp)
        }
    }

}
