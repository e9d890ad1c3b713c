package app.callerix

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Links two anchors to the matching anchors of the reference, each with a 16 dp margin.
 */
class CaptureOverlayMarginConstraints(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.ab.linkTo(reference.ab, 16.dp)
        scope.aay.linkTo(reference.aay, 16.dp)
    }
}
