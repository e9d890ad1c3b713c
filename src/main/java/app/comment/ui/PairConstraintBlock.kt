/*
 * Places a child between two siblings: its start follows startRef's end, and its end precedes
 * endRef's start. Its top and bottom are linked to the parent. Width fillToConstraints makes it
 * take exactly the gap between the two references.
 */
package app.comment.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class PairConstraintBlock(
    private val startRef: ConstrainedLayoutReference,
    private val endRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(startRef.end)
        scope.top.linkTo(scope.parent.top)
        scope.bottom.linkTo(scope.parent.bottom)
        scope.end.linkTo(endRef.start)
        scope.width = Dimension.fillToConstraints
    }
}
