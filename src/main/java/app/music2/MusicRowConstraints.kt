/*
 * Centres a child vertically on the referenced element by tying its top and bottom to that
 * element's, 16dp in from the parent's end.
 */
package app.music2

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class MusicRowConstraints(private val constraintSet: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(p: ConstrainScope) {
        p.top.linkTo(constraintSet.top, 0.dp)
        p.bottom.linkTo(constraintSet.bottom, 0.dp)
        p.end.linkTo(p.parent.end, 16.dp)
    }
}
