/*
 * Matches ref's top and bottom and starts the child 4dp after ref's end, so the two sit side by
 * side.
 */
package app.dubbing.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ConstrainStartEndPadded(
    val ref: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(ref.top)
            bottom.linkTo(ref.bottom)
            // Fills from ref's top to ref's bottom, giving the child ref's height.
            height = Dimension.fillToConstraints
            start.linkTo(ref.end, margin = 4.dp)
            // No direct constraint for end.
        }
    }
}
