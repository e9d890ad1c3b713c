/*
 * Places a composable 16 dp inside the reference's top-end corner and leaves its start and bottom
 * unconstrained.
 */
package app.callerix

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class CaptureOverlayMarginConstraints(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(reference.top, 16.dp)
        scope.end.linkTo(reference.end, 16.dp)
    }
}
