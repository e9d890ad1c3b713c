package app.callerix

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.b_2

/**
 * Links two anchors to the reference and a third with a 28 dp margin, then applies one more
 * constraint.
 */
class CameraPreviewConstraints(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.aay.linkTo(reference.aay)
        scope.acuf.linkTo(reference.acuf)
        scope.adm.linkTo(reference.adm, 28.dp)
        kotlin.collections.aaod_2.alw(b_2.Companion, scope)
    }
}
