package feed.card

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConditionalAnchorConstraints(
    val isStart: Boolean,
    val targetRef: ConstrainedLayoutReference,
    val offset: Float,
) : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        // offset is read only when isStart is false. The true branch fixes the margin at 0.0f and
        // passes flag 6 instead of 4.
        if (isStart) {
            p1.top.linkTo(targetRef.bottom)
        } else {
            p1.top.linkTo(targetRef.bottom, offset.dp)
        }
        // These two calls run whatever isStart is, always with zero margin.
        p1.end.linkTo(targetRef.end)
        p1.start.linkTo(targetRef.start)
    }
}
