/*
 * Makes a composable span the reference's width from start to end, with its bottom 28 dp above the
 * reference's bottom; fillToConstraints stretches the width across that span.
 */
package app.callerix

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class CameraPreviewConstraints(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(reference.start)
        scope.end.linkTo(reference.end)
        scope.bottom.linkTo(reference.bottom, 28.dp)
        scope.width = Dimension.fillToConstraints
    }
}
