/*
 * Anchors a composable to its parent's top, offset downward by the layout parameter's top margin.
 */
package feed.card

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import app.model2.FeedLayoutParam

class AvatarConstraints(
    private val constraints: FeedLayoutParam
) : (ConstrainScope) -> Unit {
    override fun invoke(cs: ConstrainScope) {
        cs.top.linkTo(cs.parent.top, margin = constraints.topMargin.dp)
        cs.start.linkTo(cs.parent.start)
        // Linking both start and end to the parent centres it horizontally.
        cs.end.linkTo(cs.parent.end)
    }
}
