/*
 * Constraint block that pins a child's top and start to the matching edges of another layout
 * reference.
 */
package app.sticker

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ProfileNameConstraints(
    private val anchors: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // Negative margins shift the child 3 dp up and 4 dp toward the start, past the
            // reference's edges.
            scope.top.linkTo(anchors.top, (-3).dp)
            scope.start.linkTo(anchors.start, (-4).dp)
        }
    }
}
