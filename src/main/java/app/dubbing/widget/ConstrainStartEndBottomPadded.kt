/*
 * Aligns a child vertically with ref, matching its top and bottom, and places it 4dp after ref's
 * end.
 */
package app.dubbing.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ConstrainStartEndBottomPadded(
    val ref: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(ref.top)
            bottom.linkTo(ref.bottom)
            height = Dimension.fillToConstraints
            // Without an end link, the child keeps its own width and sits just past ref's end.
            start.linkTo(ref.end, margin = 4.dp)
            // No direct constraint for end.
        }
    }
}
