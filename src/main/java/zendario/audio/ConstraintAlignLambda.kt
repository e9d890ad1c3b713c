/*
 * Constraint block that places a composable directly below the given reference and stretches it to
 * the parent's bottom, start and end.
 */
package zendario.audio

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ConstraintAlignLambda(
    private val parentRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(bottomTag: ConstrainScope) {
        bottomTag.top.linkTo(parentRef.bottom)
        bottomTag.bottom.linkTo(bottomTag.parent.bottom)
        bottomTag.start.linkTo(bottomTag.parent.start)
        bottomTag.end.linkTo(bottomTag.parent.end)
        // fillToConstraints makes the size follow the four links, so the composable fills all the
        // space left below the reference.
        bottomTag.height = Dimension.fillToConstraints
        bottomTag.width = Dimension.fillToConstraints
    }
}
