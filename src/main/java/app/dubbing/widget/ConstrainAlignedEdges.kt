/*
 * Constraint block that pins a child to the parent's bottom, start and end edges.
 */
package app.dubbing.widget

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

object ConstrainAlignedEdges : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            // fillToConstraints makes the width span exactly from the parent's start to its end.
            width = Dimension.fillToConstraints
        }
    }
}
