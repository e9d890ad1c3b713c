/*
 * Constrains a composable to span its parent horizontally, with its bottom edge aligned to the
 * bottom of the anchors reference.
 */
package zendario.audio

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class AnchorsBlock(private val anchors: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
        scope.bottom.linkTo(anchors.bottom)
        // Without fillToConstraints the width would wrap content and the start and end links would
        // only center it.
        scope.width = Dimension.fillToConstraints
    }
}
