/*
 * Constraint block for a Compose ConstraintLayout child: centers it vertically in the parent and
 * places its start after the given reference.
 */
package app.sticker

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ProfileAvatarConstraints(private val anchors: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            scope.top.linkTo(parent.top)
            scope.bottom.linkTo(parent.bottom)
            // Start sits 14 dp after the reference's end; the third argument is the gone margin, 0
            // dp when that reference is gone.
            scope.start.linkTo(anchors.end, 14.dp, 0.dp)
        }
    }
}
