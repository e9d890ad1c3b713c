/*
 * Anchors a constraint-layout child to the parent's sides and bottom and to another element's
 * bottom edge.
 */
package app.music2

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Overlay box constraints: fills the parent below [constraintSet] with a 10dp gap.
 */
class MusicOverlayConstraints(private val constraintSet: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(p: ConstrainScope) {
        p.start.linkTo(p.parent.start, 0.dp)
        p.end.linkTo(p.parent.end, 0.dp)
        p.top.linkTo(constraintSet.bottom, 10.dp)
        p.bottom.linkTo(p.parent.bottom, 0.dp)
        // fillToConstraints sizes the box from its linked edges rather than its content, so it
        // stretches between them.
        p.width = Dimension.fillToConstraints
        p.height = Dimension.fillToConstraints
    }
}
