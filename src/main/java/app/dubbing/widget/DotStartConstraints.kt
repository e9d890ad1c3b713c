package app.dubbing.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

// Places the upper bar at the parent's top start, above the given anchor.
class DotStartConstraints(val anchor: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        start.linkTo(parent.start, 16.dp)
        top.linkTo(parent.top, 11.dp)
        // Linked back by the anchor, this joins both bars into one vertical stack.
        bottom.linkTo(anchor.top)
    }
}
