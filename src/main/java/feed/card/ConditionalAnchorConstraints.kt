/*
 * Places a composable below targetRef, centred on it horizontally by linking its start and end to
 * targetRef's matching edges.
 */
package feed.card

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConditionalAnchorConstraints(
    val isStart: Boolean,
    val targetRef: ConstrainedLayoutReference,
    val offset: Float,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // When isStart is true, offset is ignored and the top margin is zero; otherwise offset
        // becomes the margin, e.g. 6f gives 6.dp.
        if (isStart) {
            scope.top.linkTo(targetRef.bottom)
        } else {
            scope.top.linkTo(targetRef.bottom, offset.dp)
        }
        scope.end.linkTo(targetRef.end)
        scope.start.linkTo(targetRef.start)
    }
}
