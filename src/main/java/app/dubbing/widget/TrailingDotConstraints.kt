package app.dubbing.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

// Places the lower bar below the given anchor, aligned to its start.
class TrailingDotConstraints(val anchor: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        // Moving the upper bar's 16dp start inset also moves this bar.
        start.linkTo(anchor.start)
        top.linkTo(anchor.bottom, 11.dp)
        bottom.linkTo(parent.bottom, 14.dp)
    }
}
